package net.jaltavan.writertools.Modules.IdeasM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.materialize.holder.StringHolder;

import java.util.List;
import java.util.Objects;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

/**
 * A FastAdapter row for one idea: a title and the idea's tags. The idea id is kept as a String for
 * the click handler.
 */
public class IdeasItem extends AbstractItem<IdeasItem, IdeasItem.ViewHolder> {

    public String id;
    public StringHolder name;
    /**
     * All tags in one string separated by ", ". For example, "plot, twist" becomes two tags.
     */
    public String tags;

    public IdeasItem withID(String id) {
        this.id = id;
        return this;
    }

    public IdeasItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    public IdeasItem withTags(String tags) {
        this.tags = tags;
        return this;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_sample_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.idea_recycler_item;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<IdeasItem> {
        @BindView(R.id.material_drawer_name)
        TextView name;
        @BindView(R.id.tag_group)
        TagGroup tag_group;
        protected View view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }

        @Override
        public void bindView(IdeasItem item, List<Object> payloads) {
            StringHolder.applyTo(item.name, name);
            // A null or empty tag string hides the tag group.
            if (!Objects.equals(item.tags, "") && !Objects.equals(item.tags, null)) {
                tag_group.setTags(item.tags.split(", "));
                tag_group.setVisibility(View.VISIBLE);
            } else {
                tag_group.setVisibility(View.GONE);
            }
        }

        @Override
        public void unbindView(IdeasItem item) {
            // A recycled view shows nothing of the previous idea before its next bind.
            name.setText(null);
            tag_group.setVisibility(View.GONE);
        }
    }
}
