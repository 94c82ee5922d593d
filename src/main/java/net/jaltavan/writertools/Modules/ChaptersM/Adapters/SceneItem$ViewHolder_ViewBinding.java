package net.jaltavan.writertools.Modules.ChaptersM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

/**
 * Binds the ViewHolder's TextView by id and clears it again on unbind. ButterKnife finds this
 * class by its name when bind is called.
 */
public class SceneItem$ViewHolder_ViewBinding implements Unbinder {
  private SceneItem.ViewHolder target;

  public SceneItem$ViewHolder_ViewBinding(SceneItem.ViewHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.material_drawer_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
  }
}
