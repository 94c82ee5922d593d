/*
 * A FastAdapter list row for one location. It carries a database id, an optional header, and name
 * and description text held as StringHolders, so either a literal string or a string resource
 * works. The chained with* setters build the item, and getType and getLayoutRes tell the adapter
 * what to inflate. The nested ViewHolder writes the text into the row's two TextViews on bind and
 * blanks them on unbind. Items can be dragged unless withIsDraggable(false) is called.
 */
package net.jaltavan.writertools.Modules.LocationsM.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IDraggable;
import com.mikepenz.materialize.holder.StringHolder;

import java.util.List;

import net.jaltavan.writertools.R;

public class LocationItem extends AbstractItem<LocationItem, LocationItem.ViewHolder> implements IDraggable<LocationItem, IItem> {

    public String header;
    public String id;
    public StringHolder name;
    public StringHolder description;
    /**
     * Starts true, so every new row can be dragged until withIsDraggable(false) turns it off.
     */
    private boolean mIsDraggable = true;

    public LocationItem withHeader(String header) {
        this.header = header;
        return this;
    }

    public LocationItem withID(String id) {
        this.id = id;
        return this;
    }

    public LocationItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    public LocationItem withName(@StringRes int nameRes) {
        this.name = new StringHolder(nameRes);
        return this;
    }

    public LocationItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    public LocationItem withDescription(@StringRes int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public LocationItem withIsDraggable(boolean draggable) {
        mIsDraggable = draggable;
        return this;
    }


    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    @Override
    public int getType() {
        // Every LocationItem returns this same constant, so all location rows share one view type
        // and can reuse each other's holders.
        return R.id.fastadapter_sample_item_id;
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    @Override
    public int getLayoutRes() {
        return R.layout.location_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<LocationItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife fills name and description from the inflated row here, so both are set
            // before bindView first runs.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(LocationItem item, List<Object> payloads) {
            Context ctx = itemView.getContext();

            //bind our data
            StringHolder.applyTo(item.name, name);
            // The description is optional, and applyToOrHide hides its TextView when there is no
            // text, while the name is always applied.
            StringHolder.applyToOrHide(item.description, description);
        }

        @Override
        public void unbindView(LocationItem item) {
            // Clearing both texts keeps a recycled holder from showing the previous location's
            // text before its next bind.
            name.setText(null);
            description.setText(null);
        }
    }
}
