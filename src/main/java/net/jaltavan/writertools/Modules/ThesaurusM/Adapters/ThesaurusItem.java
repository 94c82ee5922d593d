package net.jaltavan.writertools.Modules.ThesaurusM.Adapters;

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

/**
 * List row showing a thesaurus category as its name and the synonyms as its description. Rows are
 * draggable unless withIsDraggable(false) is called.
 */
public class ThesaurusItem extends AbstractItem<ThesaurusItem, ThesaurusItem.ViewHolder> implements IDraggable<ThesaurusItem, IItem> {

    public StringHolder description;
    public StringHolder name;
    public String tags;
    public String header;

    private boolean mIsDraggable = true;

    public ThesaurusItem withHeader(String header) {
        this.header = header;
        return this;
    }

    /**
     * defines the name text we will use for our sample item
     *
     * @param name
     * @return
     */
    public ThesaurusItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    /**
     * defines the name text we will use for our sample item
     *
     * @param nameRes
     * @return
     */
    public ThesaurusItem withName(@StringRes int nameRes) {
        this.name = new StringHolder(nameRes);
        return this;
    }

    /**
     * defines the description text we will use for our sample item
     *
     * @param description
     * @return
     */
    public ThesaurusItem withDescription(String description) {
        this.description = new StringHolder(description);
        return this;
    }

    /**
     * defines the description text we will use for our sample item
     *
     * @param descriptionRes
     * @return
     */
    public ThesaurusItem withDescription(@StringRes int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return this;
    }

    /**
     * defines the tags we use for this item
     *
     * @param tags
     * @return
     */
    public ThesaurusItem withTags(String tags) {
        this.tags = tags;
        return this;
    }

    /**
     * returns if this item is draggable
     *
     * @return
     */
    @Override
    public boolean isDraggable() {
        return mIsDraggable;
    }

    @Override
    public ThesaurusItem withIsDraggable(boolean draggable) {
        this.mIsDraggable = draggable;
        return this;
    }

    /**
     * Every row of this class shares one type id, which FastAdapter uses to group rows for view
     * reuse.
     */
    @Override
    public int getType() {
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.thesaurus_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * our ViewHolder
     */
    public static class ViewHolder extends FastAdapter.ViewHolder<ThesaurusItem> {

        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.material_drawer_description)
        TextView description;

        protected View view;

        public ViewHolder(View view) {
            super(view);
            // The thesaurus_recycler_item layout must contain views with the ids
            // material_drawer_name and material_drawer_description for this binding to succeed.
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(ThesaurusItem item, List<Object> payloads) {
            //bind our data
            //set the text for the name
            StringHolder.applyTo(item.name, name);
            //set the text for the description or hide
            StringHolder.applyToOrHide(item.description, description);
        }

        @Override
        public void unbindView(ThesaurusItem item) {
            //Reset the View
            name.setText(null);
            description.setText(null);
        }
    }
}
