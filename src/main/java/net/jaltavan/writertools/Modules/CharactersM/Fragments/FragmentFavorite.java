/*
 * Shows the characters that the database helper returns as favorites in a RecyclerView and opens a
 * character's profile when it is tapped. onCreateView inflates the layout and wires the
 * FastAdapter, the click listener, the search predicate and the floating button. onResume then
 * calls updateRecyclerview, which re-reads five index-aligned lists from DBHelperCharacters and
 * replaces the adapter's items, or shows the empty-state layout when there are none.
 * updateRecyclerview relies on view and itemAdapter, so it works only after onCreateView has run.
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
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jaltavan.writertools.Modules.CharactersM.Adapters.CharacterItem;
import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterProfile;
import net.jaltavan.writertools.Modules.CharactersM.CreateCharacter;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class FragmentFavorite extends Fragment {
    /**
     * Holds the displayed CharacterItem list; it is created in onCreateView and its contents are
     * replaced on each refresh.
     */
    private ItemAdapter<CharacterItem> itemAdapter;
    /**
     * The root view is kept so that updateRecyclerview can find the list and the empty layout
     * later.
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

        FastScrollIndicatorAdapter fastScroller = new FastScrollIndicatorAdapter();
        itemAdapter = ItemAdapter.items();

        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        //register the listener
        fastAdapter.withOnClickListener((OnClickListener<CharacterItem>) (v, adapter, item, position) -> {
            Log.e("AJP-Tools", item.name.getText(v.getContext()));

            Intent intent = new Intent(getActivity(), CharacterProfile.class);
            intent.putExtra("id", item.id);
            startActivity(intent);

            return false;
        });

        // An item is kept when the constraint appears, ignoring case, in its name, description or
        // tag string. For example, "MAG" matches the tags "hero, mage". This class only sets the
        // predicate; nothing here runs the filter.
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
        // The new-character screen is opened without any extras.
        fab.setOnClickListener(v -> startActivity(new Intent(getActivity(), CreateCharacter.class)));

        return view;
    }

    //Update recyclerview
    public void updateRecyclerview() {
        // A new helper is created on every refresh.
        DBHelperCharacters mydb = new DBHelperCharacters(getActivity());

        Log.e("WRTING TOOLS", mydb.tableToString("characters"));

        RelativeLayout empty = view.findViewById(R.id.empty);
        RecyclerView rv = view.findViewById(R.id.rv);
        // The id query runs once for this emptiness check and again below for the data. When it is
        // empty, the list is hidden, but the items from the last refresh stay in itemAdapter.
        if(mydb.getAllFavoriteId("0").size() == 0){
            rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // The five lists come from separate queries and are read by the same index i, so they
            // must return the same rows in the same order.
            ArrayList<String> array_list_id = mydb.getAllFavoriteId("0");
            ArrayList<String> array_list_names = mydb.getAllFavoriteNames("0");
            ArrayList<String> array_list_description = mydb.getAllFavoriteDescriptions("0");
            ArrayList<String> array_list_tags = mydb.getAllFavoriteTags("0");
            ArrayList<String> array_list_images = mydb.getAllFavoriteImages("0");

            List<CharacterItem> item_data = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                String image = "";
                // An image entry can hold several paths separated by ";", and only the first is
                // used. For example, "a.png;b.png" gives "a.png", while null or empty gives "".
                if(array_list_images.get(i) == null || Objects.equals(array_list_images.get(i), "")){
                    image = "";
                } else {
                    image = array_list_images.get(i).split(";")[0];
                }

                // Identifiers are 100 plus the list position, so after a refresh the same
                // identifier can refer to a different character.
                item_data.add(new CharacterItem().withID(array_list_id.get(i)).withName(array_list_names.get(i)).withDescription(array_list_description.get(i)).withTags(array_list_tags.get(i)).withImage(image).withIdentifier(100+i));
            }
            // Clearing first makes each refresh replace the rows rather than append to them.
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
