/*
 * Connects a TrashItem.ViewHolder's name, description and tag_group fields to views in the row
 * layout by id, and sets them back to null on unbind.
 */
package net.jaltavan.writertools.Trash;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

public class TrashItem$ViewHolder_ViewBinding implements Unbinder {
  private TrashItem.ViewHolder target;

  public TrashItem$ViewHolder_ViewBinding(TrashItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view found
    // is not of the requested class.
    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.material_drawer_description, "field 'description'", TextView.class);
    target.tag_group = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'tag_group'", TagGroup.class);
  }

  @Override
  public void unbind() {
    TrashItem.ViewHolder target = this.target;
    // A second unbind on the same binding throws, because the first call already cleared the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.tag_group = null;
  }
}
