/*
 * Shows the trashed entries of one content category in a fragment and lets the user restore them
 * or delete them permanently. The category comes from the "type" argument read in onCreate.
 * onCreateView then takes one of two paths: the writing log uses a ListView filled by
 * updateListviewLog, and every other type uses a RecyclerView backed by a FastAdapter and filled
 * by updateNormalRecyclerview. updateNormalRecyclerview loads parallel id, name and description
 * lists from the matching database helper, and restoreItem and deleteItem later look up the row id
 * by adapter position in array_list_id. After each confirmed restore or delete the list is
 * reloaded from the database, which also switches between the list and the empty view.
 */
package net.jaltavan.writertools.Trash;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Adapters.CustomListAdapterLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

/**
 * Fragment whose state is the category key, the last loaded id/name/description lists and the two
 * adapters. It works on three views from content_trash_tab: rv, listview and empty.
 */
public class TrashTab extends Fragment {

    /**
     * Category key from the "type" argument. It stays null when no arguments were given, and then
     * no branch in updateNormalRecyclerview, restoreItem or deleteItem matches.
     */
    String type;
    /**
     * Helper fields are only assigned by updateNormalRecyclerview; restoreItem and deleteItem
     * build their own local helpers instead of reusing these.
     */
    DBHelperIdeas mydbIdeas;
    DBHelperChapters mydbChapters;

    View view;
    /**
     * Row count from the helper's numberOfRows call. It alone decides between the empty view and
     * the list, while the item loop runs over the size of array_list_id.
     */
    int count;
    DBHelperTimeline mydbTimeline;
    DBHelperGoals mydbGoals;
    DBHelperCharacters mydbCharacters;
    /**
     * Row ids of the current trash list, indexed by adapter position. restoreItem and deleteItem
     * read from it, so it must be the list the adapter was last filled from.
     */
    public ArrayList<String> array_list_id;
    public ArrayList<String> array_list_names;
    /**
     * Refreshed only for timeline, character, chapter, location and goals. Other types leave
     * whatever it held before and never read it when building items.
     */
    public ArrayList<String> array_list_description;
    public ArrayList<String> array_list_tags;
    DBHelperCustomList mydbCustomList;
    DBHelperCustomListItem mydbCustomListItem;
    DBHelperScenes mydbScenes;
    DBHelperLocations mydbLocations;

    /**
     * Created only on the non-log path in onCreateView and stays null for writing_log, so the fill
     * branch of updateNormalRecyclerview must not run for that type.
     */
    private ItemAdapter<TrashItem> itemAdapter;
    private FastAdapter<TrashItem> fastAdapter;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments type stays null, and the Objects.equals checks later treat that as no
        // matching category.
        if (args != null) {
            type = args.getString("type");
            Log.e("Writer Tools", type + " ");
        }

        super.onCreate(savedInstanceState);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both a RecyclerView and a ListView plus an empty view; each branch
        // below hides the list it does not use.
        view = inflater.inflate(R.layout.content_trash_tab, container, false);


        // writing_log has its own adapter and database helper, so it skips the FastAdapter setup
        // entirely and itemAdapter remains null.
        if (Objects.equals(type, "writing_log")) {
            RecyclerView rv = view.findViewById(R.id.rv);
            rv.setVisibility(View.GONE);

            // Filled last, so that an empty log trash keeps its empty view and hides the list.
            updateListviewLog();
        } else {
            FastScrollIndicatorAdapter<TrashItem> fastScrollIndicatorAdapter = new FastScrollIndicatorAdapter<>();
            itemAdapter = ItemAdapter.items();
            // itemAdapter holds the TrashItem models; fastAdapter wraps it to handle binding,
            // selection and clicks.
            fastAdapter = FastAdapter.with(itemAdapter);


            fastAdapter.withSelectable(true);

            // A short tap offers to restore the item at the tapped position; returning false
            // leaves the click unconsumed.
            fastAdapter.withOnClickListener(new OnClickListener<TrashItem>() {
                @Override
                public boolean onClick(@Nullable View v, IAdapter<TrashItem> adapter, TrashItem item, int position) {
                    Log.e("Writer Tools", item.name.getText(v.getContext()));

                    /////////////////////////// Restore a DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
                    new MaterialStyledDialog.Builder(getActivity())
                            .setDescription(R.string.do_you_want_to_restore)
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_undo_white_24)
                            .setHeaderColor(R.color.blue_500)
                            .setPositiveText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Not Restored");
                                }})
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // The "yes" label sits on the negative button, so the restore runs
                                // from onNegative, while the positive "no" button only logs.
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Restored");
                                    // position indexes array_list_id, which matches because
                                    // updateNormalRecyclerview adds items in that list's order.
                                    // The reload that follows removes the restored row from both
                                    // the lists and the adapter.
                                    restoreItem(position);
                                    updateNormalRecyclerview();
                                }})
                            .setCancelable(true)
                            .show();

                    /////////////////////////// Restore END DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
                    return false;
                }
            });

            // A long press offers permanent deletion; returning true marks the press as handled.
            fastAdapter.withOnLongClickListener(new OnLongClickListener<TrashItem>() {
                @Override
                public boolean onLongClick(View v, IAdapter<TrashItem> adapter, TrashItem item, int position) {

                    /////////////////////////// FULL DELETE DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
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
                                }})
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Deleted: " + type + ": " + array_list_id.get(position));
                                    // deleteItem dispatches to the helper for type, and the reload
                                    // after it rebuilds the list without the deleted row.
                                    deleteItem(position);
                                    updateNormalRecyclerview();
                                }})
                            .setCancelable(true)
                            .show();
                    /////////////////////////// FULL DELTED END DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\


                    return true;
                }
            });

            RecyclerView rv = view.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv.setItemAnimator(new DefaultItemAnimator());
            // The adapter is attached once; later refreshes swap the items inside itemAdapter
            // rather than replacing the adapter.
            rv.setAdapter(fastScrollIndicatorAdapter.wrap(fastAdapter));
            rv.setVisibility(View.VISIBLE);

            ListView listview = view.findViewById(R.id.listview);
            listview.setVisibility(View.GONE);

            // The first fill runs only after itemAdapter exists and is attached, since
            // updateNormalRecyclerview writes into it.
            updateNormalRecyclerview();
        }
        return view;
    }

    /**
     * Rebuilds the writing-log trash from DBHelperLog. It shows the empty view when no id comes
     * back; otherwise it builds a CustomListAdapterLog and attaches new long-press delete and tap
     * restore listeners. Each confirm handler calls this method again, so the adapter and
     * listeners are replaced on every change.
     */
    public void updateListviewLog() {

        final DBHelperLog mydb;

        mydb = new DBHelperLog(getActivity());

        // getAllId("1") is queried here only for its size, and queried again below for the ids
        // themselves.
        if (mydb.getAllId("1").size() == 0) {
            ListView listview = view.findViewById(R.id.listview);

            RelativeLayout empty = view.findViewById(R.id.empty);

            listview.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {

            ListView listview = view.findViewById(R.id.listview);

            // Final so the listeners below can capture it. ListView positions map into this
            // snapshot, which is built in the same call as the adapter.
            final ArrayList<String> array_list_id = mydb.getAllId("1");
            // Each column list is turned into an array for CustomListAdapterLog. The five arrays
            // are passed side by side, so entries at one index are expected to come from one log
            // row.
            String[] id_s = new String[array_list_id.size()];
            id_s = array_list_id.toArray(id_s);

            final ArrayList<String> array_list_words = mydb.getAllWords("1");
            String[] words_s = new String[array_list_words.size()];
            words_s = array_list_words.toArray(words_s);


            ArrayList<String> array_list_dateTime;
            array_list_dateTime = mydb.getAllDateTime("1");
            String[] dateTime_s = new String[array_list_dateTime.size()];
            dateTime_s = array_list_dateTime.toArray(dateTime_s);

            ArrayList<String> array_list_duration;
            array_list_duration = mydb.getAllDuration("1");
            String[] duration_s = new String[array_list_duration.size()];
            duration_s = array_list_duration.toArray(duration_s);

            ArrayList<String> array_list_comment;
            array_list_comment = mydb.getAllComment("1");
            String[] comment_s = new String[array_list_comment.size()];
            comment_s = array_list_comment.toArray(comment_s);

            CustomListAdapterLog listViewAdapterLog = new CustomListAdapterLog(getActivity(), words_s, dateTime_s, duration_s, comment_s);
            listview.setAdapter(listViewAdapterLog);

            // A long press asks for permanent deletion; as on the recycler path, the yes action is
            // wired to onNegative.
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

                    /////////////////////////// FULL DELETE DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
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
                                }})
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Deleted");
                                    // position indexes the captured array_list_id, and the refresh
                                    // afterwards rebuilds the adapter and listeners from the
                                    // database.
                                    mydb.deleteItemPermanently(array_list_id.get(position));
                                    updateListviewLog();
                                }})
                            .setCancelable(true)
                            .show();
                    /////////////////////////// FULL DELTED END DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\

                    return true;
                }
            });


            // A tap offers to restore the log entry. Unlike the recycler path, this dialog text is
            // a literal string rather than a string resource.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    /////////////////////////// Restore a DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
                    new MaterialStyledDialog.Builder(getActivity())
                            .setDescription("Do you want to restore this item?")
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.drawable.round_undo_white_24)
                            .setHeaderColor(R.color.blue_500)
                            .setPositiveText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Not Restored");
                                }})
                            .setNegativeText(R.string.yes)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Log.e("Writer Tools", "Restored");
                                    // restoreLog takes the row id at the tapped position, then the
                                    // list is rebuilt so the entry leaves the trash view.
                                    mydb.restoreLog(array_list_id.get(position));
                                    updateListviewLog();
                                }})
                            .setCancelable(true)
                            .show();

                    /////////////////////////// Restore END DIALOG \\\\\\\\\\\\\\\\\\\\\\\\\\\\\
                }
            });

            RelativeLayout empty = view.findViewById(R.id.empty);

            listview.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

        }
        mydb.close();
    }



    /**
     * Reloads the lists for type from its helper and sets count, then either shows the empty view
     * or refills itemAdapter. Ids, names and descriptions come back as separate lists paired only
     * by index, so each helper must return them in the same row order.
     */
    public void updateNormalRecyclerview() {
        if (Objects.equals(type, "timeline")) {
            mydbTimeline = new DBHelperTimeline(getActivity());

            array_list_id =  mydbTimeline.getAllId("1");

            array_list_names = mydbTimeline.getAllNames("1");
            array_list_description = mydbTimeline.getAllDescriptions("1");

            count = mydbTimeline.numberOfRows("1");
        } else if (Objects.equals(type, "character")) {
            mydbCharacters = new DBHelperCharacters(getActivity());

            // Character queries take an extra leading "-1" argument before "1", while count still
            // comes from the one-argument numberOfRows.
            array_list_id =  mydbCharacters.getAllId("-1","1");

            array_list_names = mydbCharacters.getAllNames("-1","1");
            array_list_description = mydbCharacters.getAllDescriptions("-1","1");

            count = mydbCharacters.numberOfRows("1");
        } else if (Objects.equals(type, "chapter")) {
            mydbChapters = new DBHelperChapters(getActivity());

            array_list_id = mydbChapters.getAllId("1");
            array_list_names = mydbChapters.getAllNames("1");
            array_list_description = mydbChapters.getAllDescriptions("1");

            count = mydbChapters.numberOfRows("1");
        } else if (Objects.equals(type, "scene")) {
            mydbScenes = new DBHelperScenes(getActivity());

            // Scenes load no descriptions, so the item loop below takes the name-only branch for
            // this type.
            array_list_id = mydbScenes.getAllDeletedId("1");
            array_list_names = mydbScenes.getAllDeletedName("1");

            count = mydbScenes.numberOfRows("1");
        } else if (Objects.equals(type, "location")) {
            mydbLocations = new DBHelperLocations(getActivity());

            array_list_id = mydbLocations.getAllDeletedId("1");
            array_list_names = mydbLocations.getAllDeletedName("1");
            array_list_description = mydbLocations.getAllDeletedDescriptions("1");

            count = mydbLocations.numberOfRows("1");
        } else if (Objects.equals(type, "goals")) {
            mydbGoals = new DBHelperGoals(getActivity());
            array_list_id = mydbGoals.getAllDeletedId();
            array_list_names = mydbGoals.getAllDeletedDescription();
            array_list_description = mydbGoals.getAllDeletedName();

            count = mydbGoals.numberOfRows("1");
        } else if (Objects.equals(type, "idea")) {
            mydbIdeas = new DBHelperIdeas(getActivity());

            array_list_id = mydbIdeas.getAllId("1");
            // Ideas use their description text as the item name and have no separate description
            // list.
            array_list_names = mydbIdeas.getAllDescriptions("1");

            count = mydbIdeas.numberOfRows("1");
        } else if (Objects.equals(type, "custom_list")) {
            mydbCustomList = new DBHelperCustomList(getActivity());
            array_list_id = mydbCustomList.getAllId("1");
            array_list_names = mydbCustomList.getAllNames("1");

            count = mydbCustomList.numberOfRows("1");
            Log.e("Acme-Log", String.valueOf(count));
        } else if (Objects.equals(type, "custom_list_item")) {
            mydbCustomListItem = new DBHelperCustomListItem(getActivity());
            array_list_id = mydbCustomListItem.getAllDeletedId();
            array_list_names = mydbCustomListItem.getAllDeletedNames();

            // Unlike the other types, the count here comes from numberOfRowsDeleted.
            count = mydbCustomListItem.numberOfRowsDeleted("1");
            Log.e("Acme-Log", String.valueOf(count));
        } else {
            // An unknown or null type ends with count 0, so only the empty view is shown and
            // itemAdapter is never touched.
            count = 0;
        }


        RelativeLayout empty = view.findViewById(R.id.empty);
        RecyclerView rv = view.findViewById(R.id.rv);

        // count is checked rather than the list size. When count is positive the loop still walks
        // array_list_id, so names, and descriptions where read, must be at least as long.
        if (count == 0) {
            rv.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            List<TrashItem> trashItems = new ArrayList<>();
            for (int i = 0; i < array_list_id.size(); i++) {
                Log.e("Writer Tools", i +" - " + array_list_id.size());
                // These four types load no description list. The check must name exactly the types
                // whose branches above leave array_list_description alone, so adding a type means
                // updating both places.
                if (Objects.equals(type, "scene") || Objects.equals(type, "idea") || Objects.equals(type, "custom_list") || Objects.equals(type, "custom_list_item")) {
                    // Identifiers are the position plus 100, so the third item (i = 2) gets 102.
                    // They are unique within one fill because i is.
                    trashItems.add(new TrashItem().withName(array_list_names.get(i)).withIdentifier(i+100));
                } else {
                    trashItems.add(new TrashItem().withName(array_list_names.get(i)).withDescription(array_list_description.get(i)).withIdentifier(i + 100));
                }
            }
            // Clearing first replaces the whole content, so adapter positions restart at 0 and
            // line up with array_list_id again.
            itemAdapter.clear();
            itemAdapter.add(trashItems);

            ListView listview = view.findViewById(R.id.listview);
            listview.setVisibility(View.GONE);

            rv.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the row whose id is at position in array_list_id, through a new helper for the
     * current type; an unmatched type does nothing. position must be a valid index, or get throws
     * IndexOutOfBoundsException. The caller reloads the list afterwards.
     */
    public void restoreItem(int position) {
        if (Objects.equals(type, "timeline")) {
            DBHelperTimeline mydbTimeline = new DBHelperTimeline(getActivity());
            mydbTimeline.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "character")) {
            DBHelperCharacters mydbChar = new DBHelperCharacters(getActivity());
            mydbChar.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "chapter")) {
            DBHelperChapters mydbChap = new DBHelperChapters(getActivity());
            mydbChap.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "scene")) {
            DBHelperScenes mydbSce = new DBHelperScenes(getActivity());
            mydbSce.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "location")) {
            DBHelperLocations mydbLoc = new DBHelperLocations(getActivity());
            mydbLoc.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "goals")) {
            DBHelperGoals mydbG = new DBHelperGoals(getActivity());
            mydbG.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "idea")) {
            DBHelperIdeas mydbI = new DBHelperIdeas(getActivity());
            mydbI.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "custom_list")) {
            DBHelperCustomList mydbCL = new DBHelperCustomList(getActivity());
            mydbCL.restoreItem(array_list_id.get(position));
        } else if (Objects.equals(type, "custom_list_item")) {
            DBHelperCustomListItem mydbCLI = new DBHelperCustomListItem(getActivity());
            mydbCLI.restoreItem(array_list_id.get(position));
        }
    }

    /**
     * Same dispatch and index rules as restoreItem, but it calls each helper's
     * deleteItemPermanently instead; the caller reloads the list afterwards.
     */
    public void deleteItem(int position) {
        if (Objects.equals(type, "timeline")) {
            DBHelperTimeline mydbTimeline = new DBHelperTimeline(getActivity());
            mydbTimeline.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "character")) {
            DBHelperCharacters mydbChar = new DBHelperCharacters(getActivity());
            mydbChar.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "chapter")) {
            DBHelperChapters mydbChap = new DBHelperChapters(getActivity());
            mydbChap.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "scene")) {
            DBHelperScenes mydbSce = new DBHelperScenes(getActivity());
            mydbSce.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "location")) {
            DBHelperLocations mydbLoc = new DBHelperLocations(getActivity());
            mydbLoc.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "goals")) {
            DBHelperGoals mydbG = new DBHelperGoals(getActivity());
            mydbG.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "idea")) {
            DBHelperIdeas mydbI = new DBHelperIdeas(getActivity());
            mydbI.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "custom_list")) {
            DBHelperCustomList mydbCL = new DBHelperCustomList(getActivity());
            mydbCL.deleteItemPermanently(array_list_id.get(position));
        } else if (Objects.equals(type, "custom_list_item")) {
            DBHelperCustomListItem mydbCLI = new DBHelperCustomListItem(getActivity());
            mydbCLI.deleteItemPermanently(array_list_id.get(position));
        }
    }
}
