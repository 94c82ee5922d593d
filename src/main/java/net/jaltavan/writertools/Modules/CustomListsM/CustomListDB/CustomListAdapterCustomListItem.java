package net.jaltavan.writertools.Modules.CustomListsM.CustomListDB;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import net.jaltavan.writertools.R;

/**
 * Each row shows one entry as bold question labels, each followed by its answer.
 */
public class CustomListAdapterCustomListItem extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] data;
    private final String questions;

    public CustomListAdapterCustomListItem(Activity context, String questions, String[] data) {
        super(context, R.layout.simple_list_item_2, data);

        this.context = context;
        this.data = data;
        this.questions = questions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // Inflates a fresh row on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.simple_list_item_5, null, true);

        // Answer i is paired with question i. For example, parts ["Age","Town"] and ["30","Oslo"]
        // render as "<b>Age</b>: 30<br><b>Town</b>: Oslo".
        String[] Answers = data[position].split("#da1teaAJPTHEBEST");
        String[] Questions = questions.split("#a1r2ra5yd2iv1i9der");
        // Fields added in EditList with an empty last label give the items more answers than
        // the split questions; those extra answers have no question to show.
        int count = Math.min(Answers.length, Questions.length);

        StringBuilder Result = new StringBuilder();

        Log.e("Writer Tools", Arrays.toString(Answers));

        for (int i = 0; i < count; i++) {
            Result.append("<b>").append(Questions[i]).append("</b>").append(": ").append(Answers[i]);
            // Puts a line break between pairs, with none after the last one.
            if (!(i == count - 1)) {
                Result.append("<br>");
            }
        }

        TextView Name = rowView.findViewById(R.id.name);
        Name.setText(Html.fromHtml(
                Result.toString()),
                TextView.BufferType.SPANNABLE);
        return rowView;
    }
}
