/*
 * Lists the characters whose ids are stored, comma-separated, in the main_character field of book
 * plotting record "1", and opens PlotCharacterPerspective with the tapped character's id. loadData
 * reads that field and keeps each id whose deleted value from the characters database is neither
 * null nor "1". If a lookup throws, loadData removes that id from the field and saves the field
 * back. onCreateView must build both database helpers before its own loadData call, onResume runs
 * loadData again each time the fragment returns, and onDestroyView closes the helpers.
 */
package net.jaltavan.writertools.Modules.PlottingM.PlotStructure;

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

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CustomListsM.Adapters.CustomListItem;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class FragmentPlotPerspectives extends Fragment {


    RecyclerView rv;
    RelativeLayout empty;
    View view;
    private ItemAdapter<CustomListItem> itemAdapter;
    private FastAdapter<CustomListItem> fastAdapter;
    /**
     * Ids split from the stored field on the last loadData; kept as a field but only read inside
     * loadData.
     */
    private String[] ITEMS_STORED_ID_SELECTED;
    private DBHelperBookPlotting mydb;
    private DBHelperCharacters charactersDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Reloading here refreshes the list whenever the fragment returns to the foreground; on
        // first display it repeats the load already done in onCreateView.
        loadData();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_plot_perspectives, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        empty = (RelativeLayout) view.findViewById(R.id.empty);
        // The scroll indicator adapter wraps fastAdapter, and it is the wrapper, not fastAdapter
        // itself, that the RecyclerView is given below.
        FastScrollIndicatorAdapter<CustomListItem> fastScrollerAdapter = new FastScrollIndicatorAdapter<CustomListItem>();
        itemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        // The item's id string becomes the "id" extra that PlotCharacterPerspective reads;
        // returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {

            Log.e("Writer Tools", item.name.getText(v.getContext()));
            Intent intent = new Intent(getActivity(), PlotCharacterPerspective.class);
            intent.putExtra("id", item.id);
            startActivity(intent);

            return false;
        });

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(fastScrollerAdapter.wrap(fastAdapter));

        // Both helpers must exist before loadData runs, both in this method and in onResume.
        mydb = new DBHelperBookPlotting(getActivity());
        charactersDb = new DBHelperCharacters(getActivity());

        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The helpers opened in onCreateView are closed with the view.
        mydb.close();
        charactersDb.close();
        super.onDestroyView();
    }


    private void loadData() {

        List<String> current_name = new ArrayList<>();
        List<String> current_ids = new ArrayList<>();

        // Record "1" holds ids such as "3,7,9,"; a null field is treated as empty below.
        String current_main_characters = mydb.getField("1", "main_character");

        if (current_main_characters == null){
            current_main_characters = "";

        }

        // String.split drops trailing empty parts, so "3,7," yields ["3","7"]. An empty field
        // yields [""], which has one element, so the length check below still passes and that
        // empty id is looked up.
        ITEMS_STORED_ID_SELECTED = current_main_characters.split(",");

        int itemCount = 0;
        Log.e("Writer Tools", "Length ITEMS_STORED_ID_SELECTED: " + ITEMS_STORED_ID_SELECTED.length);

        if (ITEMS_STORED_ID_SELECTED.length > 0) {

            for (int i = 0; i < ITEMS_STORED_ID_SELECTED.length; i++) {

                try {

                    Log.e("Writer Tools", "Deleted value: " + charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]));

                    // A deleted value of "1" skips the id, a null value also skips it, and any
                    // other value adds the character.
                    if (!Objects.equals(charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]), "1")) {
                        if (charactersDb.getDeleted(ITEMS_STORED_ID_SELECTED[i]) == null){

                        } else {
                            Log.e("Writer Tools", "ID: " + ITEMS_STORED_ID_SELECTED[i]);

                            Log.e("Writer Tools", "Value: " + charactersDb.getName(ITEMS_STORED_ID_SELECTED[i]));
                            // Names and ids are appended together, so index x refers to the same
                            // character in both lists when the items are built.
                            current_name.add(charactersDb.getName(ITEMS_STORED_ID_SELECTED[i]));
                            current_ids.add(ITEMS_STORED_ID_SELECTED[i]);

                            itemCount = itemCount + 1;
                        }
                    }

                } catch (Exception e) {
                    Log.e("Writer Tools", e.toString());

                    // An id that throws is removed from the stored list and saved back. For
                    // example, "3,7,9," with 7 failing becomes "3,9,". Only the whole id is
                    // matched, so "15,5," with 5 failing keeps "15,".
                    current_main_characters = ("," + current_main_characters).replace("," + ITEMS_STORED_ID_SELECTED[i] + ",", ",").substring(1);
                    mydb.updateBookMC("1", current_main_characters);

                }
            }
        }

        // With nothing kept, the list is hidden and the placeholder shown; the adapter is not
        // cleared here, so items from an earlier load stay in it unseen.
        if (itemCount == 0) {
            rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            Log.e("Writer Tools", current_name.toString());

            List<CustomListItem> list_of_items = new ArrayList<>();

            int item_id;

            for (int x = 0; x < current_name.size(); x++) {
                // Identifiers run 100, 101, 102 by position, so they are distinct within one load.
                item_id = x + 100;
                list_of_items.add(new CustomListItem().withID(current_ids.get(x)).withName(current_name.get(x)).withIdentifier(item_id));
            }

            // Clearing first makes each load replace the list instead of appending to it.
            itemAdapter.clear();
            itemAdapter.add(list_of_items);

            rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

        }
    }
}
