/*
 * Lists the groups stored under current_group, opens SubGroup for a tapped group, and opens
 * CreateGroup from the floating button with current_group as the parent id. current_group is read
 * from the "current_group" argument, or is "-1" when the fragment has no arguments. On each
 * resume, updateRecyclerview reloads ids, names and descriptions from DBHelperCharacters and
 * rebuilds the GroupItem list, or shows the empty layout. Unlike the character lists, this one
 * sets no filter predicate.
 */
package net.jaltavan.writertools.Modules.CharactersM.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Modules.CharactersM.Adapters.GroupItem;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CharactersM.Groups.CreateGroup;
import net.jaltavan.writertools.Modules.CharactersM.Groups.SubGroup;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class FragmentGroup extends Fragment {
    /**
     * Replaced by a new helper on every refresh.
     */
    private DBHelperCharacters mydb;
    private ItemAdapter<GroupItem> itemAdapter;

    /**
     * These are parallel lists filled by updateRecyclerview, where entry i of each describes the
     * same group. Only ids, names and descriptions are loaded here.
     */
    private ArrayList<String> array_list_id;
    private ArrayList<String> array_list_names;
    private ArrayList<String> array_list_description;
    private ArrayList<String> array_list_tags;
    private ArrayList<String> array_list_images;

    private FastAdapter<GroupItem> fastAdapter;

    /**
     * The id of the group whose children are listed. It is set in onCreateView before any refresh
     * uses it.
     */
    String current_group;

    private View view;

    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Load view from xml
        view = inflater.inflate(R.layout.content_character_list, container, false);

        FastScrollIndicatorAdapter fastScroller = new FastScrollIndicatorAdapter();
        itemAdapter = ItemAdapter.items();

        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        //register the listener
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            Log.e("AJP-Tools", item.name.getText(v.getContext()));

            Intent intent = new Intent(getActivity(), SubGroup.class);
            intent.putExtra("id", item.id);
            startActivity(intent);

            return false;
        });

        //Get the extras
        Bundle extras = getArguments();
        // When arguments exist but lack the key, getString returns null, and that null reaches the
        // queries and the CreateGroup extra.
        if(extras!=null) {
            current_group = extras.getString("current_group");
        } else {
            current_group = "-1";
        }

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(fastScroller.wrap(fastAdapter));

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CreateGroup.class);

            // The new group's parent is the group this list shows ("0" at the top level).
            intent.putExtra("id", current_group);

            startActivity(intent);
        });

        return view;
    }

    //Update recyclerview
    public void updateRecyclerview() {
        mydb = new DBHelperCharacters(getActivity());

        Log.e("WRTING TOOLS", mydb.tableToString("groups"));

        RelativeLayout empty = view.findViewById(R.id.empty);
        RecyclerView rv = view.findViewById(R.id.rv);
        // An empty result hides the list and shows the empty layout, while the previous items stay
        // in itemAdapter.
        if(mydb.getAllGroupId(current_group, "0").size() == 0){
            rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // The three queries are read by the same index, so they must return the same groups in
            // the same order.
            array_list_id = mydb.getAllGroupId(current_group, "0");
            array_list_names = mydb.getAllGroupNames(current_group, "0");
            array_list_description = mydb.getAllGroupDescriptions(current_group, "0");

            List<GroupItem> item_data = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                // Identifiers are 100 plus the position, so they track the row rather than the
                // group.
                item_data.add(new GroupItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withDescription(array_list_description.get(i)).withIdentifier(100+i));
            }
            // Clearing before adding makes each resume replace the rows instead of duplicating
            // them.
            itemAdapter.clear();
            itemAdapter.add(item_data);
            rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        //onResume we refresh the view by getting all the data from the database again
        updateRecyclerview();

        super.onResume();
    }
}
