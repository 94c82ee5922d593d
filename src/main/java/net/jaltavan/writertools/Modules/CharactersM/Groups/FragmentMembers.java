package net.jaltavan.writertools.Modules.CharactersM.Groups;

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

/**
 * Lists the characters of one group. The list is rebuilt from the database on every resume.
 */
public class FragmentMembers extends Fragment {

    private ItemAdapter<CharacterItem> itemAdapter;
    private FastAdapter<CharacterItem> fastAdapter;
    private ArrayList<String>    array_list_id, array_list_names, array_list_tags, array_list_description, array_list_images;
    private View view;
    private DBHelperCharacters mydb;
    String current_group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        view = inflater.inflate(R.layout.content_character_list, container, false);

        Bundle data = this.getArguments();
        if (data != null) {
            current_group = data.getString("current_group");
        } else {
            // Without arguments the group falls back to "-1".
            current_group = "-1";
        }

        // Create the fast scroll wrapper
        FastScrollIndicatorAdapter<CharacterItem> fastScrollIndicatorAdapter = new FastScrollIndicatorAdapter<>();

        // Create the ItemAdapter and FastAdapter
        itemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        // Set on click listener for the whole item view
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            Log.e("AJP-Tools", item.name.getText(v.getContext()));
            // Show Character Profile
            Intent i = new Intent(getActivity(), CharacterProfile.class);
            i.putExtra("id", item.id);
            startActivity(i);
            // Returning false leaves the click unconsumed, so FastAdapter's own selection handling
            // still runs.
            return false;
        });

        // Set onFilter/onSearch predicate
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            // Case-insensitive substring match on name, description or tags. A hit in any one of
            // them keeps the item.
            return item.name.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                    || item.description.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                    || item.tags.toLowerCase().contains(constraint.toString().toLowerCase());
        });

        // RecyclerView
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView gets the fast-scroll wrapper rather than the bare FastAdapter, so the
        // indicator sees the same items.
        rv.setAdapter(fastScrollIndicatorAdapter.wrap(fastAdapter));

        // Floating Action Button FAB
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            // Show create character
            startActivity(new Intent(getActivity(), CreateCharacter.class));
        });

        return view;
    }

    /**
     * Rebuilds the whole list. It needs the view from onCreateView, so it is only called from
     * onResume. The five queries use the same group and "0" flag and are read by the same index.
     * They must therefore return the same number of rows in the same order.
     */
    public void updateRecyclerview() {
        mydb = new DBHelperCharacters(getActivity());
        Log.e("WRTING TOOLS", mydb.tableToString("characters"));
        RelativeLayout emptyState = view.findViewById(R.id.empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        // Update recyclerview
        if ( mydb.getAllId(current_group, "0").size() == 0 ) {
            // For an empty group the list is hidden and the empty-state layout is shown. Items
            // from an earlier load stay in the adapter but are not visible.
            recyclerView.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        } else {
            array_list_id            =    mydb.getAllId(current_group, "0");
            array_list_names         =    mydb.getAllNames(current_group, "0");
            array_list_description   =    mydb.getAllDescriptions(current_group, "0");
            array_list_tags          =    mydb.getAllTags(current_group, "0");
            array_list_images        =    mydb.getAllImages(current_group, "0");
            List<CharacterItem> items = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                String image = "";
                if (array_list_images.get(i)!=null) {
                    if (!Objects.equals(array_list_images.get(i), "")) {
                        // Images are stored as one ";"-separated string, and only the first is
                        // shown. For example "a.png;b.png" gives "a.png". A null or empty value
                        // leaves the image as "".
                        image = array_list_images.get(i).split(";")[0];
                    }
                }
                items.add(new CharacterItem()
                        .withID(array_list_id.get(i))
                        .withName(array_list_names.get(i))
                        .withDescription(array_list_description.get(i))
                        .withTags(array_list_tags.get(i))
                        .withImage(image)
                        .withIdentifier( 100+i));
            }
            // Add items
            itemAdapter.clear();
            // The adapter is cleared first, so repeated resumes don't add the rows twice.
            itemAdapter.add(items);
            recyclerView.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
        }
        // Each call opens its own helper, so it is closed once the list is read.
        mydb.close();
    }

    @Override
    public void onResume() {
        Log.e("AJP-Tools", current_group);
        updateRecyclerview();
        super.onResume();
    }

}
