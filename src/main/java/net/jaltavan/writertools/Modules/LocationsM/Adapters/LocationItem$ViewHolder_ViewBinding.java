/*
 * Binds the ViewHolder's name and description fields to the row's two TextViews, failing at once
 * if either view is missing from the layout, and sets those fields back to null on unbind.
 */
package net.jaltavan.writertools.Modules.LocationsM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

public class LocationItem$ViewHolder_ViewBinding implements Unbinder {
  private LocationItem.ViewHolder target;

  public LocationItem$ViewHolder_ViewBinding(LocationItem.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.material_drawer_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationItem.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
