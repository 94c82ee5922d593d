/*
 * Fragment that lists writing log entries, with a button that opens CreateLog. updateListview
 * reads ids, word counts, date-times, durations and comments from DBHelperLog as parallel lists,
 * always passing "0", and hands them to CustomListAdapterLog. It shows an empty-state layout
 * instead when there are no ids. A tap opens EditLog with that row's id; a long press asks for
 * confirmation and then deletes the row and rebuilds the list. onResume rebuilds the list so
 * changes made in those activities appear on return.
 */
package net.jaltavan.writertools.Modules.WritingProgressM.WritingLog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Adapters.CustomListAdapterLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;

public class FragmentWritingLog extends Fragment {
    /**
     * Root of the inflated layout; updateListview looks up its views here, so it only works after
     * onCreateView has set it.
     */
    View view;
    DBHelperLog mydb;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_writing_log, container, false);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateLog.class);
                startActivity(intent);
            }
        });
        updateListview();
        return view;
    }
    public void updateListview() {
        // A new helper is created on every refresh and replaces the previous reference in mydb.
        mydb = new DBHelperLog(getActivity());
        // The id list alone decides between the empty view and the list.
        if(mydb.getAllId("0").size()==0){
            //Empty view
            RelativeLayout emptyTextView = view.findViewById(R.id.empty);
            ListView listView = view.findViewById(R.id.listview);
            listView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }else {
            // The adapter and both click handlers assume that index i of each of these lists
            // describes the same entry, so the five queries must return rows in the same order.
            final ArrayList<String> ids = mydb.getAllId("0");
            String[] id_array = ids.toArray(new String[0]);

            String[] words = mydb.getAllWords("0").toArray(new String[0]);

            String[] date_time = mydb.getAllDateTime("0").toArray(new String[0]);

            String[] duration = mydb.getAllDuration("0").toArray(new String[0]);

            String[] comment = mydb.getAllComment("0").toArray(new String[0]);

            CustomListAdapterLog adapter = new CustomListAdapterLog(getActivity(), words, date_time, duration, comment);

            final ListView listView = view.findViewById(R.id.listview);
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, View v, final int position, long id) {
                    // The button roles are reversed from usual: the positive button is "no" and
                    // only logs, while the negative button "yes" deletes.
                    new MaterialStyledDialog.Builder(getActivity())
                            .setDescription(R.string.are_you_sure_to_delete_item)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_delete_white_24)
                            .setHeaderColor(R.color.material_red_500)
                            .setPositiveText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Not Deleted");
                                }
                            })
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Deleted");
                                    // The position indexes the ids list captured during this
                                    // build; updateListview then creates a new adapter and new
                                    // lists, so later positions match the refreshed data.
                                    mydb.deleteItem(ids.get(position));
                                    updateListview();
                                }
                            })
                            .setCancelable(true)
                            .show();
                    // Returning true consumes the long press, so it is not also treated as a tap.
                    return true;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), EditLog.class);
                    // Passes the row id as a string extra, which EditLog reads with
                    // getStringExtra("id").
                    intent.putExtra("id", id_array[position]);
                    startActivity(intent);
                }
            });
            // Restores the list and hides the empty view, which an earlier empty build may have
            // swapped.
            RelativeLayout emptyTextView = view.findViewById(R.id.empty);
            ListView listView1 = view.findViewById(R.id.listview);
            listView1.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        //Update
        updateListview();
        // The list is rebuilt before super.onResume, so entries saved or edited in CreateLog or
        // EditLog show up when the user returns.
        super.onResume();
    }
}
