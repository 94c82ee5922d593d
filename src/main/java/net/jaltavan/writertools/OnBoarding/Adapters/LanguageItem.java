package net.jaltavan.writertools.OnBoarding.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.materialize.holder.StringHolder;

import java.util.List;

import net.jaltavan.writertools.R;

/**
 * A list row for one app language: id holds the language code, name the text shown.
 */
public class LanguageItem extends AbstractItem<LanguageItem, LanguageItem.ViewHolder> {
    public String id;
    public StringHolder name;

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.fastadapter_sample_item_id;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.language_recycler_item;
    }

    public LanguageItem withId(String id) {
        this.id = id;
        return this;
    }

    public LanguageItem withName(String Name) {
        this.name = new StringHolder(Name);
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
    protected static class ViewHolder extends FastAdapter.ViewHolder<LanguageItem> {
        protected View view;
        @BindView(R.id.material_drawer_name)
        TextView name;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(LanguageItem item, List<Object> payloads) {
            //set the text for the name
            StringHolder.applyTo(item.name, name);
        }

        @Override
        public void unbindView(LanguageItem item) {
            name.setText(null);
        }
    }
}
