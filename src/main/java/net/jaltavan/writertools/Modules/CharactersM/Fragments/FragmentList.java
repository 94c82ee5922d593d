/*
 * Lists the characters belonging to current_group and opens a character's profile when it is
 * tapped. onCreateView reads current_group from the "current_group" argument, defaulting to "-1",
 * before wiring the adapter, the click handler, the search predicate and the floating button.
 * onResume logs the group and calls updateRecyclerview. That method loads five index-aligned lists
 * for the group from DBHelperCharacters and rebuilds the CharacterItem list, or shows the empty
 * layout when the group has no characters.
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
import java.util.Objects;

import net.jaltavan.writertools.Modules.CharactersM.Adapters.CharacterItem;
import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterProfile;
import net.jaltavan.writertools.Modules.CharactersM.CreateCharacter;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class FragmentList extends Fragment {
    /**
     * A new helper is assigned on every refresh.
     */
    private DBHelperCharacters mydb;
    private ItemAdapter<CharacterItem> itemAdapter;

    /**
     * These are parallel lists filled on each refresh, where entry i of every list belongs to the
     * same character.
     */
    private ArrayList<String> array_list_id;
    private ArrayList<String> array_list_names;
    private ArrayList<String> array_list_description;
    private ArrayList<String> array_list_tags;
    private ArrayList<String> array_list_images;

    private FastAdapter<CharacterItem> fastAdapter;

    /**
     * The group filter passed to every query. It is set in onCreateView and read again by onResume
     * and updateRecyclerview.
     */
    String current_group;

    /**
     * Kept so updateRecyclerview can look up the list and the empty layout after inflation.
     */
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

        //Get the current group from the extras
        Bundle extras = getArguments();
        // With no arguments the group falls back to "-1". With arguments lacking the key,
        // getString returns null, which is passed on to the queries.
        if(extras!=null) {
            current_group = extras.getString("current_group");
        } else {
            current_group = "-1";
        }

        Log.e("Writer Tools", "Current group id: " + current_group);

        FastScrollIndicatorAdapter fastScroller = new FastScrollIndicatorAdapter();
        itemAdapter = ItemAdapter.items();

        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        //register the listener
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            Log.e("AJP-Tools", item.name.getText(v.getContext()));

            Intent intent = new Intent(getActivity(), CharacterProfile.class);
            intent.putExtra("id", item.id);
            startActivity(intent);

            return false;
        });
        // An item is kept when the constraint appears, ignoring case, in its name, description or
        // tag string. For example, "MAG" matches the tags "hero, mage".
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            //use item.name or item.description here for filters
            return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                || item.description.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                || item.tags.toLowerCase().contains(constraint.toString().toLowerCase());
        });

        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(fastScroller.wrap(fastAdapter));

        FloatingActionButton fab = view.findViewById(R.id.fab);
        // CreateCharacter is started without current_group or any other extra.
        fab.setOnClickListener(v -> startActivity(new Intent(getActivity(), CreateCharacter.class)));

        return view;
    }

    //Update recyclerview
    public void updateRecyclerview() {
        mydb = new DBHelperCharacters(getActivity());

        Log.e("WRTING TOOLS", mydb.tableToString("characters"));

        RelativeLayout empty = view.findViewById(R.id.empty);
        RecyclerView rv = view.findViewById(R.id.rv);
        // The id query runs once for this check and again for the data. An empty group hides the
        // list but leaves the previous items in itemAdapter.
        if(mydb.getAllId(current_group, "0").size() == 0){
            rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // All five queries use the same group and second argument, and are read by the same
            // index, so they must return matching rows in the same order.
            array_list_id = mydb.getAllId(current_group, "0");
            array_list_names = mydb.getAllNames(current_group, "0");
            array_list_description = mydb.getAllDescriptions(current_group, "0");
            array_list_tags = mydb.getAllTags(current_group, "0");
            array_list_images = mydb.getAllImages(current_group, "0");

            List<CharacterItem> item_data = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                String image;
                // Only the first ";"-separated path is used, so "a.png;b.png" gives "a.png", while
                // null or empty gives "".
                if(array_list_images.get(i) == null || Objects.equals(array_list_images.get(i), "")){
                    image = "";
                } else {
                    image = array_list_images.get(i).split(";")[0];
                }
                // Identifiers are 100 plus the position, so they follow the row order, not the
                // character.
                item_data.add(new CharacterItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withDescription(array_list_description.get(i)).withTags(array_list_tags.get(i)).withImage(image).withIdentifier(100+i));
            }
            // Clearing before adding makes each resume replace the rows rather than append to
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
        Log.e("AJP-Tools", "" + current_group);
        // Runs before super.onResume and depends on onCreateView having set view, itemAdapter and
        // current_group.
        updateRecyclerview();

        super.onResume();
    }
}
