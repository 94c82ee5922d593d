/*
 * Fills the name text view of a LanguageItem row holder from its row view when built, and unbind
 * clears it again; each binding object serves one holder once.
 */
package net.jaltavan.writertools.OnBoarding.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

public class LanguageItem$ViewHolder_ViewBinding implements Unbinder {
  private LanguageItem.ViewHolder target;

  public LanguageItem$ViewHolder_ViewBinding(LanguageItem.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageItem.ViewHolder target = this.target;
    // A second unbind fails here, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
