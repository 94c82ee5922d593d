/*
 * Models one group row in a FastAdapter list and draws it, like the character row but with only a
 * name and a description. The with... setters fill the public fields, and the adapter inflates the
 * group layout through getLayoutRes and getViewHolder. The nested holder writes the two texts on
 * bind and clears them on unbind.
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

import java.util.List;

import net.jaltavan.writertools.R;

public class GroupItem extends AbstractItem<GroupItem, GroupItem.ViewHolder> implements IDraggable<GroupItem, IItem> {


    public String id;
    public String header;
    public StringHolder name;
    public StringHolder description;

    /**
     * Returned by isDraggable and changed only through withIsDraggable; it starts as true.
     */
    private boolean mIsDraggable = true;

    public GroupItem withHeader(String header) {
        this.header = header;
        return this;
    }

    public GroupItem withID(String id) {
        this.id = id;
        return this;
    }
    public GroupItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }
    public GroupItem withName(int nameRes) {
        this.name = new StringHolder(nameRes);
        return this;
    }
    public GroupItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }
    public GroupItem withDescription(int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public GroupItem withIsDraggable(boolean draggable) {
        this.mIsDraggable = draggable;
        return this;
    }

    @Override
    public int getType() {
        // Returns the same id resource as the character row, so the adapter gives both kinds of
        // item the same view type.
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_recycler_item;
    }

    @Override
    public GroupItem.ViewHolder getViewHolder(View v) {
        return new GroupItem.ViewHolder(v);
    }

    public static class ViewHolder extends FastAdapter.ViewHolder<GroupItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            // The fields annotated with @BindView are looked up once here, so bindView only has to
            // write text.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(GroupItem item, List<Object> payloads) {
            StringHolder.applyTo(item.name, name);
            // The name is always applied, and the description view is hidden when the item carries
            // no description.
            StringHolder.applyToOrHide(item.description, description);



        }

        @Override
        public void unbindView(GroupItem item) {
            // Clearing both texts keeps a recycled row from showing the previous group until the
            // next bind.
            name.setText(null);
            description.setText(null);
        }
    }
}
