/*
 * Shows each backup label as one list row: every getView call inflates a new row from the same
 * layout handed to ArrayAdapter and puts the label at that position into its name text view.
 */
package net.jaltavan.writertools.Backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.jaltavan.writertools.R;

public class CustomListAdapterBackUp extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] itemnames;

    public CustomListAdapterBackUp(Activity context, String[] itemnames) {
        super(context, R.layout.simple_list_item_5, itemnames);
        this.context=context;
        this.itemnames=itemnames;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The row is inflated fresh on every call, so convertView is not reused.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.simple_list_item_5, null,true);
        TextView name = rowView.findViewById(R.id.name);

        // position comes from the same array given to super, so it stays within its length.
        name.setText(itemnames[position]);

        return rowView;
    }
}
