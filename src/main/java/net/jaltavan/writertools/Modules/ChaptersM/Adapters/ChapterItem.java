/*
 * Chained with* calls fill in id, name and description, and each returns the same item.
 * FastAdapter inflates the layout from getLayoutRes, getViewHolder wraps it, and the ViewHolder's
 * constructor binds its two TextViews through ButterKnife. bindView then copies the item's text
 * into those views, and unbindView clears them before reuse.
 */
package net.jaltavan.writertools.Modules.ChaptersM.Adapters;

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
 * A draggable FastAdapter row for one chapter: its name and description. The chapter id is kept
 * as a String for the click handler.
 */
public class ChapterItem extends AbstractItem<ChapterItem, ChapterItem.ViewHolder> implements IDraggable<ChapterItem, IItem> {

    public String id;
    public StringHolder name;
    public StringHolder description;
    /**
     * Starts true, so an item can be dragged unless withIsDraggable(false) is called on it.
     */
    private boolean mIsDraggable = true;

    public ChapterItem withID(String id) {
        this.id = id;
        return this;
    }

    public ChapterItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    public ChapterItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public ChapterItem withIsDraggable(boolean draggable) {
        mIsDraggable = draggable;
        return this;
    }

    @Override
    public int getType() {
        // FastAdapter uses this value as the view type, so all ChapterItems share one pool of
        // recycled holders built from the same layout.
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chapter_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<ChapterItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // This must run before bindView, since bind fills name and description by id from the
            // inflated row; a missing id makes it throw.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(ChapterItem item, List<Object> payloads) {
            StringHolder.applyTo(item.name, name);
            // The description view is hidden when the item has no description.
            StringHolder.applyToOrHide(item.description, description);
        }

        @Override
        public void unbindView(ChapterItem item) {
            // Clearing the text keeps a recycled view from showing the previous chapter.
            name.setText(null);
            // Both views are cleared even though bindView may have hidden the description.
            description.setText(null);
        }
    }
}
