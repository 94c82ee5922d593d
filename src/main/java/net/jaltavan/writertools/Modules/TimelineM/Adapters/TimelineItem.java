/*
 * Holds one timeline event for a FastAdapter list and lets it be dragged. The chained with* calls
 * fill the id, the name and the description, and each text is wrapped in a StringHolder.
 * FastAdapter asks for getLayoutRes and getViewHolder to build a row. ButterKnife then fills the
 * holder's two TextViews through TimelineItem$ViewHolder_ViewBinding. bindView and unbindView move
 * the item's text into those views and clear it again as rows are recycled.
 */
package net.jaltavan.writertools.Modules.TimelineM.Adapters;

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

/**
 * A draggable FastAdapter row for one timeline event: its name and description. The event id is kept
 * as a String for the click handler.
 */
public class TimelineItem extends AbstractItem<TimelineItem, TimelineItem.ViewHolder> implements IDraggable<TimelineItem, IItem> {

    public String id;
    public StringHolder name;
    public StringHolder description;
    /**
     * True by default, so every item can be dragged unless withIsDraggable(false) is called.
     */
    private boolean mIsDraggable = true;

    public TimelineItem withID(String id) {
        this.id = id;
        return this;
    }

    public TimelineItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    public TimelineItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public TimelineItem withIsDraggable(boolean draggable) {
        mIsDraggable = draggable;
        return this;
    }

    @Override
    public int getType() {
        // The id is fixed, so FastAdapter treats every TimelineItem as one view type and can reuse
        // any holder for any event.
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.timeline_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<TimelineItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // This call fills name and description; bindView reads them, so it must run before any
            // bind.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(TimelineItem item, List<Object> payloads) {
            StringHolder.applyTo(item.name, name);
            // The description view is hidden when the item has no description.
            StringHolder.applyToOrHide(item.description, description);
        }

        @Override
        public void unbindView(TimelineItem item) {
            // Clearing the text keeps a recycled view from showing the previous event.
            name.setText(null);
            // Only the text is cleared here; the description's visibility is left for the next
            // applyToOrHide call to set.
            description.setText(null);
        }
    }
}
