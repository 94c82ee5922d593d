/*
 * Describes one row of a FastAdapter list: chained with-setters fill the name, description and
 * tags, and the nested ViewHolder copies them into the row's views. The adapter uses getType and
 * getLayoutRes to pick the row layout and getViewHolder to wrap each inflated view. It then calls
 * bindView to show an item and unbindView before the row is reused.
 */
package net.jaltavan.writertools.Trash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.materialize.holder.StringHolder;

import java.util.List;
import java.util.Objects;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

public class TrashItem extends AbstractItem<TrashItem, TrashItem.ViewHolder> {
    private boolean mIsDraggable = true;
    public StringHolder description;
    public StringHolder name;
    public String header;
    public String tags;

    //The unique ID for this type of item
    @Override
    public int getType() {
        // The adapter tells item kinds apart by this id, so two item classes in one adapter that
        // return the same id would be treated as the same view type.
        return R.id.fastadapter_sample_item_id;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.character_recycler_item;
    }

    public TrashItem withHeader(String Header) {
        this.header = Header;
        return this;
    }

    public TrashItem withName(String Name) {
        // Wrapping the text in a StringHolder lets the view holder apply plain text and string
        // resource ids the same way.
        this.name = new StringHolder(Name);
        return this;
    }

    public TrashItem withName(@StringRes int NameRes) {
        this.name = new StringHolder(NameRes);
        return this;
    }

    public TrashItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    public TrashItem withDescription(@StringRes int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return this;
    }

    public TrashItem withTags(String tags) {
        this.tags = tags;
        return this;
    }


    //Creates the ViewHolder for this item's view
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * our ViewHolder
     */
    protected static class ViewHolder extends FastAdapter.ViewHolder<TrashItem> {
        protected View view;
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;
        @BindView(R.id.tag_group)
        TagGroup tag_group;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the annotated fields through the
            // TrashItem$ViewHolder_ViewBinding class, so it must run before bindView touches them.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(TrashItem item, List<Object> payloads) {
            //set the text for the name
            StringHolder.applyTo(item.name, name);
            //set the text for the description or hide
            StringHolder.applyToOrHide(item.description, description);
            // Tags arrive as one string split on a comma and a space: "draft, villain" becomes two
            // tags, draft and villain, while "draft,villain" stays a single tag. A null or empty
            // string hides the group.
            if (!Objects.equals(item.tags, "") && !Objects.equals(item.tags, null)) {
                String[] tagArray = item.tags.split(", ");
                tag_group.setTags(tagArray);
                tag_group.setVisibility(View.VISIBLE);
            } else {
                tag_group.setVisibility(View.GONE);
            }
        }

        @Override
        public void unbindView(TrashItem item) {
            // Clearing the texts and hiding the tag group keeps a recycled row from showing the
            // previous item's data.
            name.setText(null);
            description.setText(null);
            tag_group.setVisibility(View.GONE);
        }
    }
}
