/*
 * Describes one row for a FastAdapter list. The builder-style with methods fill the public fields
 * and return the same item, so calls can be chained. The overrides tell the adapter which view
 * type and layout to use, and the nested ViewHolder shows the item's name in a TextView.
 * ButterKnife fills the holder's name field once, when the holder is created, and that holder is
 * then reused for different items. Items can be dragged unless withIsDraggable(false) is called.
 */
package net.jaltavan.writertools.Modules.CustomListsM.Adapters;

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

public class CustomListItem extends AbstractItem<CustomListItem, CustomListItem.ViewHolder> implements IDraggable<CustomListItem, IItem> {
    public String id;
    public String header;
    public StringHolder name;
    public StringHolder description;
    public String tags;

    public CustomListItem withHeader(String header) {
        this.header = header;
        return this;
    }

    public CustomListItem withID(String id) {
        this.id = id;
        return this;
    }

    public CustomListItem withName(String Name) {
        // The String and int overloads both replace name; the int form stores a string resource id
        // rather than literal text.
        this.name = new StringHolder(Name);
        return this;
    }

    public CustomListItem withName(int NameRes) {
        this.name = new StringHolder(NameRes);
        return this;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.fastadapter_sample_item_id;
    }

    //The layout to inflate for this item
    @Override
    public int getLayoutRes() {
        return R.layout.custom_list_recycler_item;
    }

    //ViewHolder Provider method
    @Override
    public net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem.ViewHolder getViewHolder(View v) {
        return new net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem.ViewHolder(v);
    }

    /**
     * Drag state starts enabled for every new item.
     */
    private boolean mIsDraggable = true;

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public CustomListItem withIsDraggable(boolean draggable) {
        mIsDraggable = draggable;
        return this;
    }

    /**
     * our ViewHolder
     */
    public static class ViewHolder extends FastAdapter.ViewHolder<CustomListItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(CustomListItem item, List<Object> payloads) {
            // Only the name field is rendered here; header, description, tags and id are not read.
            StringHolder.applyTo(item.name, name);
        }

        //reset the view here
        @Override
        public void unbindView(CustomListItem item) {
            // Clearing the text keeps a recycled holder from showing the previous item's name.
            name.setText(null);
        }
    }
}
