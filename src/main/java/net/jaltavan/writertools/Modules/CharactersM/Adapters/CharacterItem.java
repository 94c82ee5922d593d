/*
 * Models one character row in a FastAdapter list and draws it. The fluent with... setters fill the
 * public fields. The adapter inflates the layout from getLayoutRes and wraps it through
 * getViewHolder. The nested holder copies name, description, tags and picture into the views on
 * bind and resets them on unbind. Each item reports itself as draggable until
 * withIsDraggable(false) is called.
 */
package net.jaltavan.writertools.Modules.CharactersM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IDraggable;
import com.mikepenz.materialize.holder.StringHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

public class CharacterItem extends AbstractItem<CharacterItem, CharacterItem.ViewHolder> implements IDraggable<CharacterItem, IItem> {


    public String id;
    public String header;
    public String image;
    public StringHolder name;
    public StringHolder description;
    /**
     * Tags are kept as one string whose entries are separated by a comma and a space, and bindView
     * splits it back into single tags.
     */
    public String tags;

    /**
     * Returned by isDraggable and changed only through withIsDraggable, so new items start out
     * movable.
     */
    private boolean mIsDraggable = true;

    public CharacterItem withHeader(String header) {
        this.header = header;
        return this;
    }

    public CharacterItem withID(String id) {
        this.id = id;
        return this;
    }
    public CharacterItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }
    public CharacterItem withName(int nameRes) {
        this.name = new StringHolder(nameRes);
        return this;
    }
    public CharacterItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }
    public CharacterItem withDescription(int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return this;
    }
    public CharacterItem withTags(String tags) {
        this.tags = tags;
        return this;
    }
    public CharacterItem withImage(String image) {
        this.image = image;
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public CharacterItem withIsDraggable(boolean draggable) {
        this.mIsDraggable = draggable;
        return this;
    }

    @Override
    public int getType() {
        // The adapter uses this fixed id resource as the view type of the item.
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.character_recycler_item;
    }

    @Override
    public CharacterItem.ViewHolder getViewHolder(View v) {
        return new CharacterItem.ViewHolder(v);
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<CharacterItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;
        @BindView(R.id.profile_icon)
        CircleImageView profile_icon;
        @BindView(R.id.tag_group)
        TagGroup tag_group;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            // Binding the annotated fields here means each holder finds its views once, when it is
            // created, rather than on every bind.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(CharacterItem item, List<Object> payloads) {

            StringHolder.applyTo(item.name, name);
            // The name is always applied, while the description view is hidden when the item has
            // no description set.
            StringHolder.applyToOrHide(item.description, description);

            // Tags are shown only for a non-null, non-empty string; otherwise the group is hidden
            // so no tags linger from an earlier row.
            if (Objects.equals(item.tags, "")==false && Objects.equals(item.tags, null)==false){

                // The split is on ", " exactly: "brave, loyal" gives two tags, while "brave,loyal"
                // stays one tag.
                String[] tags = item.tags.split(", ");
                tag_group.setTags(tags);
                tag_group.setVisibility(View.VISIBLE);
            }
            else {
                tag_group.setVisibility(View.GONE);
            }


            // With no image path nothing is loaded, and the icon keeps the default face set in
            // unbindView.
            if (item.image != null && Objects.equals(item.image, "")==false){
                Picasso.get().load(item.image).into(profile_icon);
            }




        }

        @Override
        public void unbindView(CharacterItem item) {
            // Resets the recycled views so the next bind starts from blank text, hidden tags and
            // the default face icon. A pending image load is cancelled, so it cannot land on the
            // next character bound to this row.
            name.setText(null);
            description.setText(null);
            tag_group.setVisibility(View.GONE);
            Picasso.get().cancelRequest(profile_icon);
            profile_icon.setImageResource(R.drawable.round_face_grey_48);



        }
    }
}
