/*
 * Builds one list row per character from three index-aligned arrays of names, descriptions and
 * tags, drawing rows that miss a text filter as a separate placeholder layout. getView tests the
 * filter, ignoring case, against the name and description, and also against the tags when that
 * entry is not null. A match inflates a two-line row with the name, an optional description and,
 * if tags are present, tag chips. A miss inflates simple_list_item_0 instead of removing the row.
 */
package net.jaltavan.writertools.Modules.CharactersM.Database;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.R;

public class CustomListAdapterCharacters extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname;
    private final String[] itemdescription;
    private final String filter;
    private final String[] tags;

    public CustomListAdapterCharacters(Activity context, String[] itemname, String[] itemdescription, String filter, String[] tags) {
        // itemname is handed to ArrayAdapter, so the row count is its length; itemdescription and
        // tags are read at the same positions and must be at least as long.
        super(context, R.layout.simple_list_item_1, itemname);
        this.context=context;
        this.itemname=itemname;
        this.itemdescription=itemdescription;
        this.filter=filter;
        this.tags=tags;
    }

    @Override
    public View getView(int position,View view,ViewGroup parent) {
        // Matching is a case-insensitive substring test, so an empty filter matches every row
        // because contains("") is true. Name and description entries are lowercased here, so they
        // must not be null on either branch.
        if (tags[position] == null) {
            if (itemname[position].toLowerCase().contains(filter.toLowerCase()) || itemdescription[position].toLowerCase().contains(filter.toLowerCase())) {
                LayoutInflater inflater = context.getLayoutInflater();
                // A new row is inflated on every call; the recycled view argument is not reused.
                View rowView = inflater.inflate(R.layout.simple_list_item_2, null, true);
                TextView nametxt = rowView.findViewById(R.id.name);
                TextView descriptiontxt = rowView.findViewById(R.id.description);

                nametxt.setText(itemname[position]);
                descriptiontxt.setText(itemdescription[position]);
                // An empty description collapses its line, so the row shows only the name.
                if (itemdescription[position] != null && !itemdescription[position].equals("")) {
                    descriptiontxt.setVisibility(View.VISIBLE);
                } else {
                    descriptiontxt.setVisibility(View.GONE);
                }

                return rowView;
            } else {
                LayoutInflater inflater = context.getLayoutInflater();
                // Rows that miss the filter keep their position but use the simple_list_item_0
                // layout.
                View rowView = inflater.inflate(R.layout.simple_list_item_0, null, true);

                return rowView;
            }

        } else {
            if (itemname[position].toLowerCase().contains(filter.toLowerCase()) || itemdescription[position].toLowerCase().contains(filter.toLowerCase()) || tags[position].toLowerCase().contains(filter.toLowerCase())) {
                LayoutInflater inflater = context.getLayoutInflater();
                View rowView = inflater.inflate(R.layout.simple_list_item_2, null, true);
                TextView nametxt = rowView.findViewById(R.id.name);
                TextView descriptiontxt = rowView.findViewById(R.id.description);

                nametxt.setText(itemname[position]);
                descriptiontxt.setText(itemdescription[position]);
                // Tags are stored as one comma-and-space separated string, for example "hero,
                // mage" becomes the chips "hero" and "mage". An empty string leaves the tag group
                // untouched.
                if (!tags[position].equals("")) {
                    TagGroup mTagGroup = rowView.findViewById(R.id.tag_group);
                    mTagGroup.setTags(tags[position].split(", "));
                }
                if (itemdescription[position] != null && !itemdescription[position].equals("")) {
                    descriptiontxt.setVisibility(View.VISIBLE);
                } else {
                    descriptiontxt.setVisibility(View.GONE);
                }

                return rowView;
            } else {
                LayoutInflater inflater = context.getLayoutInflater();
                View rowView = inflater.inflate(R.layout.simple_list_item_0, null, true);

                return rowView;
            }
        }
    }

}
