package net.jaltavan.writertools.Modules.TimelineM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

/**
 * Binds the ViewHolder's two TextViews by id and clears them again on unbind. ButterKnife finds
 * this class by its name when bind is called.
 */
public class TimelineItem$ViewHolder_ViewBinding implements Unbinder {
  private TimelineItem.ViewHolder target;

  public TimelineItem$ViewHolder_ViewBinding(TimelineItem.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.material_drawer_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    TimelineItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
