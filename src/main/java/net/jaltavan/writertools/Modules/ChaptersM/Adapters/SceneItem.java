/*
 * Each row binds one StringHolder, description, into its single TextView. The row is drag-enabled
 * by default. FastAdapter creates the ViewHolder from getLayoutRes and getViewHolder and calls
 * bindView and unbindView as rows are recycled.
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
 * A draggable FastAdapter row for one scene. It shows a single text, given through
 * withDescription.
 */
public class SceneItem extends AbstractItem<SceneItem, SceneItem.ViewHolder> implements IDraggable<SceneItem, IItem> {

    /**
     * Stays null until withDescription is called.
     */
    public StringHolder description;
    /**
     * Items can be dragged unless withIsDraggable(false) is called.
     */
    private boolean mIsDraggable = true;

    public SceneItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public SceneItem withIsDraggable(boolean draggable) {
        mIsDraggable = draggable;
        return this;
    }

    @Override
    public int getType() {
        // ChapterItem returns this same type id.
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        // Must contain a TextView with id material_drawer_description, because the binding
        // requires it.
        return R.layout.scene_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<SceneItem> {
        @BindView(R.id.material_drawer_description)
        TextView description;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            // Looks up SceneItem$ViewHolder_ViewBinding and fills description; that view must be
            // present or binding throws.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(SceneItem item, List<Object> payloads) {
            // Unlike ChapterItem, the view is not hidden when there is no text.
            StringHolder.applyTo(item.description, description);
        }

        @Override
        public void unbindView(SceneItem item) {
            // Clearing the text keeps a recycled view from showing the previous scene.
            description.setText(null);
        }
    }
}
