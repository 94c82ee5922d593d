/*
 * Connects a CustomListItem.ViewHolder to its row view: the constructor finds the required
 * TextView with id material_drawer_name inside the given view and stores it in the holder's name
 * field, and unbind later sets that field back to null.
 */
package net.jaltavan.writertools.Modules.CustomListsM.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.jaltavan.writertools.R;

public class CustomListItem$ViewHolder_ViewBinding implements Unbinder {
    private net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem.ViewHolder target;

    public CustomListItem$ViewHolder_ViewBinding(net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.material_drawer_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem.ViewHolder target = this.target;
        // Unbinding works only once: target is cleared just below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
    }
}
