/*
 * Looks up the row's name and description TextViews and stores them in a ThesaurusItem.ViewHolder,
 * keeping that holder so unbind can later clear both fields.
 */
package net.jaltavan.writertools.Modules.ThesaurusM.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

public class ThesaurusItem$ViewHolder_ViewBinding implements Unbinder {
  private ThesaurusItem.ViewHolder target;

  @UiThread
  public ThesaurusItem$ViewHolder_ViewBinding(ThesaurusItem.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.material_drawer_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThesaurusItem.ViewHolder target = this.target;
    // Because target is cleared just after this check, a second unbind call ends here with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
