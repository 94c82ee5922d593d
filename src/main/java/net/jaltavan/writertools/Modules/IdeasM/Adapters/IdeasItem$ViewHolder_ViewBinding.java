package net.jaltavan.writertools.Modules.IdeasM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

/**
 * Binds the ViewHolder's title and tag group by id and clears them again on unbind. ButterKnife
 * finds this class by its name when bind is called.
 */
public class IdeasItem$ViewHolder_ViewBinding implements Unbinder {
  private IdeasItem.ViewHolder target;

  public IdeasItem$ViewHolder_ViewBinding(IdeasItem.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    target.tag_group = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'tag_group'", TagGroup.class);
  }

  @Override
  public void unbind() {
    IdeasItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tag_group = null;
  }
}
