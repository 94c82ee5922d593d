/*
 * Lists the scenes of the chapter whose id is stored under "current_id" in the "data" preferences,
 * and lets the user add, open, edit, delete and reorder them. Three parallel lists loaded by
 * updateData hold each scene's id, its mid value and its name, and every adapter position is used
 * as an index into them. updateRecyclerview rebuilds the rows on creation and on every resume, so
 * scenes added or edited in CreateScene or EditScene appear on return. Dragging moves rows in the
 * adapter, and the drop rewrites the mid values of the affected scenes before reloading the lists.
 */
package net.jaltavan.writertools.Modules.ChaptersM.Scenes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;

import java.util.ArrayList;
import java.util.List;

import net.jaltavan.writertools.Modules.ChaptersM.Adapters.SceneItem;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.R;
import net.jaltavan.writertools.RecyclerviewExtensions.FastScrollIndicatorAdapter;

public class FragmentScenes extends Fragment implements ItemTouchCallback {

    View view;
    DBHelperScenes mydb;
    /**
     * Scene ids for the current chapter, indexed by row position; only updateData refreshes them.
     */
    public ArrayList<String> array_list_id;
    /**
     * mid values for the same scenes, in the same order as array_list_id; they are parsed as
     * integers when a drop is saved.
     */
    public ArrayList<String> array_list_mid;
    public ArrayList<String> array_list_names;
    public String current_chapter;
    private ItemAdapter<SceneItem> itemAdapter;
    private FastAdapter<SceneItem> fastAdapter;
    private SimpleDragCallback touchCallback;
    private ItemTouchHelper touchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_scenes, container, false);
        SharedPreferences settings = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Falls back to chapter "1" when nothing has been stored yet.
        current_chapter = settings.getString("current_id", "1");
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The new scene is attached to this fragment's chapter through the "chapter"
                // extra.
                Intent intent = new Intent(getActivity(), CreateScene.class);
                intent.putExtra("chapter", current_chapter);
                startActivity(intent);
            }
        });
        // wraps the FastAdapter to show a fast scroll indicator
        FastScrollIndicatorAdapter mFastScrollAdapter = new FastScrollIndicatorAdapter();
        //we use the normal ItemAdapter here
        itemAdapter = ItemAdapter.items();
        // Selection is turned on here, but the rows are only supplied later by updateRecyclerview.
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);

        fastAdapter.withOnClickListener(new OnClickListener<SceneItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SceneItem> adapter, SceneItem item, final int position) {
                Log.e("Writer Tools", array_list_id.get(position));
                // The dialog text is the scene name looked up by the id at the clicked position,
                // so the lists must match the row order on screen.
                MaterialStyledDialog md = new MaterialStyledDialog.Builder(getActivity())
                        .setDescription(mydb.getName(array_list_id.get(position)))
                        .setStyle(Style.HEADER_WITH_ICON)
                        .setIcon(R.drawable.round_info_white_24)
                        .setHeaderColor(R.color.material_blue_500)
                        .setPositiveText(R.string.done)
                        .withIconAnimation(false)
                        .setNegativeText(R.string.edit)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Log.e("Writer Tools", "Not Deleted");
                                // Opens the edit screen with the scene id and chapter; onResume
                                // refreshes the list when the user comes back.
                                Intent intent = new Intent(getActivity(), EditScene.class);
                                intent.putExtra("id", array_list_id.get(position));
                                intent.putExtra("chapter", current_chapter);
                                startActivity(intent);
                            }
                        })
                        .setNeutralText(R.string.delete)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The info dialog is closed before the delete confirmation opens,
                                // so only one dialog is visible at a time.
                                dialog.dismiss();
                                new MaterialStyledDialog.Builder(getActivity())
                                        .setDescription(R.string.confirmation_trash)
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
                                                // Deletes by the id at the clicked position, then
                                                // rebuilds the list, which reloads the ids from the
                                                // database.
                                                mydb.deleteItem(array_list_id.get(position));
                                                updateRecyclerview();
                                            }
                                        })
                                        .setCancelable(true)
                                        .show();
                            }
                        })
                        .setCancelable(true)
                        .setScrollable(true, 50)
                        .build();
                md.show();
                // Returning false leaves the click unconsumed, so FastAdapter still applies its
                // own handling, such as selection.
                return false;
            }
        });

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        // The fast-scroll wrapper sits between the RecyclerView and the FastAdapter, while rows
        // are still added through itemAdapter.
        rv.setAdapter(mFastScrollAdapter.wrap(fastAdapter));

        //touch callback
        touchCallback = new SimpleDragCallback(this);
        // SimpleDragCallback forwards drag events to itemTouchOnMove and itemTouchDropped on this
        // fragment.
        touchHelper = new ItemTouchHelper(touchCallback); // Create ItemTouchHelper and pass with parameter the SimpleDragCallback
        touchHelper.attachToRecyclerView(rv);

        updateRecyclerview();

        return view;
    }

    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        // Moves the row only in the adapter. The database and the three lists keep the pre-drag
        // order until the drop.
        DragDropUtil.onMove(itemAdapter, oldPosition, newPosition); // change position
        return true;
    }

    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {
        // save the new item order in the database
        Log.e("Writer Tools", "Item dropped!");
        int diff;
        // The lists still hold the order from before the drag, so the old and new positions index
        // them directly.
        int length = array_list_names.size();
        diff = (newPosition - oldPosition);
        Log.e("WRTING TOOLS", "begin: " + oldPosition + ", end: " + newPosition);
        Log.e("WRTING TOOLS", diff + "");

        // Moving down, for example from oldPosition 1 to newPosition 3 with mids 1 to 5: rows 2
        // and 3 drop by one (3→2, 4→3) and row 1 gains diff 2 (2→4). The moved scene takes the
        // last slot of the shifted range, and rows outside 1 to 3 are untouched.
        if (diff > 0) {
            Log.e("WRTING TOOLS", "positive");
            for (int pos = 0; pos < length; pos ++) {
                if (pos > oldPosition && pos <= newPosition) {
                    int mid = Integer.parseInt(array_list_mid.get(pos)) - 1;
                    mydb.setnewId(array_list_id.get(pos), mid);
                }  else if (pos == oldPosition) {
                    int mid = Integer.parseInt(array_list_mid.get(pos)) + diff;
                    mydb.setnewId(array_list_id.get(pos), mid);
                }
            }
        } else {
            // Moving up, for example from 3 to 1 with mids 1 to 5: rows 1 and 2 rise by one (2→3,
            // 3→4) and row 3 loses reset 2 (4→2). A drop at the same position also lands here; no
            // row falls in the range, and the moved scene's mid is written back unchanged.
            Log.e("WRTING TOOLS", "negative");
            int reset = oldPosition - newPosition;
            Log.e("WRTING TOOLS", "reset: " + reset);
            for (int pos = 0; pos < length; pos ++) {
                if (pos < oldPosition && pos >= newPosition) {
                    int mid = Integer.parseInt(array_list_mid.get(pos)) + 1;
                    mydb.setnewId(array_list_id.get(pos), mid);
                }  else if (pos == oldPosition) {
                    int mid = Integer.parseInt(array_list_mid.get(pos)) - reset;
                    mydb.setnewId(array_list_id.get(pos), mid);
                }
            }
        }

        // Reloads ids, mids and names so the lists match the new order before the next drag or
        // click. The adapter already shows that order, so no rows are rebuilt here.
        updateData();
    }

    /**
     * Reopens the helper, then either shows the empty layout when the chapter has no scenes or
     * reloads the lists and replaces every row.
     */
    public void updateRecyclerview() {
        // The previous helper, if any, is closed before a new one replaces it.
        if (mydb != null) mydb.close();
        mydb = new DBHelperScenes(getActivity());
        Log.e("WRTING TOOLS", mydb.tableToString("scenes"));
        RelativeLayout empty_view = (RelativeLayout) view.findViewById(R.id.empty);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        // A chapter with no scene ids hides the list and shows the empty layout instead.
        if(mydb.getAllId(current_chapter).size() == 0) {
            rv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            updateData();
            List<SceneItem> items = new ArrayList<>();
            // array_list_names holds the names from getAllNames, and those are what each row
            // shows.
            for (int pos = 0; pos < array_list_id.size(); pos ++) {
                Log.e("Writer Tools", pos + " - " + array_list_id.size());
                // Each row shows a scene name and gets the identifier position + 100, so the first
                // row gets 100.
                items.add(
                        new SceneItem()
                                .withDescription(array_list_names.get(pos))
                                .withIdentifier(pos + 100)
                );
            }
            // Clearing before adding replaces the rows instead of appending to those from the last
            // refresh.
            itemAdapter.clear();
            itemAdapter.add(items);
            rv.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, so scenes added, edited or deleted on other
        // screens are shown. On first display it runs again after the build in onCreateView.
        updateRecyclerview();
        super.onResume();
    }

    public void updateData() {
        // mydb must already be non-null, as updateRecyclerview sets it, because it is closed and
        // reopened here before reading.
        mydb.close();
        mydb = new DBHelperScenes(getActivity());
        // The rest of the fragment treats index i of these three lists as the same scene.
        array_list_id = mydb.getAllId(current_chapter);
        array_list_mid = mydb.getAllMId(current_chapter);
        array_list_names = mydb.getAllNames(current_chapter);
    }
}
