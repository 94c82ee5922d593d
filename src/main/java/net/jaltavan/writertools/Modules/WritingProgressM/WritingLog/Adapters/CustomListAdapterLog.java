/*
 * Binds writing-log entries, held in four parallel arrays (words, date-time, duration, comment),
 * to rows of the simple_list_item_4 layout. Each row shows a formatted date, time and word count,
 * plus duration and comment lines that are hidden when empty.
 */
package net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.jaltavan.writertools.R;

public class CustomListAdapterLog extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] itemwords;
    private final String[] itemdatetime;
    private final String[] itemduration;
    private final String[] itemcomment;

    public CustomListAdapterLog(
            Activity context,
            String[] itemwords,
            String[] itemdatetime,
            String[] itemduration,
            String[] itemcomment) {
        // The superclass gets only itemwords, so the row count is itemwords.length. The other
        // three arrays must be at least that long and index-aligned with it.
        super(context, R.layout.simple_list_item_4, itemwords);
        this.context = context;
        this.itemwords = itemwords;
        this.itemdatetime = itemdatetime;
        this.itemduration = itemduration;
        this.itemcomment = itemcomment;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View rowView = inflater.inflate(R.layout.simple_list_item_4, null, true);

        // itemdatetime is expected to hold a date token and a time token separated by whitespace.
        // split[0] becomes the date text and split[1] is parsed as the time. A value with no
        // whitespace has no split[1] and throws below.
        final String[] split = itemdatetime[position].split("\\s+");

        // matches("") is true only for an empty string. In that case the whole comment block is
        // collapsed with GONE, so it takes no space. A null entry throws here rather than being
        // hidden.
        if(itemcomment[position].matches("")) {
            RelativeLayout layout_comment = rowView.findViewById(R.id.layout_comment);
            layout_comment.setVisibility(RelativeLayout.GONE);
        }else{
            TextView comment = rowView.findViewById(R.id.comment);
            comment.setText(": "+ itemcomment[position]);
        }

        if(itemduration[position].matches("")) {
            RelativeLayout layout_duration = rowView.findViewById(R.id.layout_duration);
            layout_duration.setVisibility(RelativeLayout.GONE);
        }else{
            TextView duration = rowView.findViewById(R.id.duration);
            duration.setText(": "+itemduration[position]+" "+ getContext().getResources().getString(R.string.minutes));
        }

        TextView date = rowView.findViewById(R.id.date);
        TextView time = rowView.findViewById(R.id.time);
        TextView words = rowView.findViewById(R.id.words);

        date.setText(split[0]);
        // The time token is split on ':' and its first two parts are re-printed zero-padded, so
        // seconds are dropped. For example, "9:5:30" becomes "09:05". Non-numeric hour or minute
        // parts throw NumberFormatException.
        String [] timeParts = (split[1]).split(":");
        int hour= Integer.parseInt(timeParts[0]);
        int min= Integer.parseInt(timeParts[1]);
        time.setText(String.format("%02d:%02d", hour, min));
        words.setText(": "+itemwords[position]+" "+ getContext().getResources().getString(R.string.words));

        return rowView;
    }
}
