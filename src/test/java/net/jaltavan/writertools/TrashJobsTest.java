/*
 * Covers the Trash screen reached from the main drawer. Each test fills module databases through
 * their helpers, moves rows to the trash with deleteItem, opens Trash and reads or taps the pages
 * of its ten tabs. With the ideas and log helpers, "0" selects live rows and "1" trashed ones, as
 * the counts in tr3 show. tab() selects a tab and returns its page, rows() turns either page kind
 * into strings, and row() and hold() lay out and touch single items. In the material dialogs the
 * POSITIVE button answers no and NEGATIVE carries out the restore or delete.
 */
package net.jaltavan.writertools;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.Trash.Trash;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TR1 the trash tabs, TR2 restore, TR3 delete forever. */
public class TrashJobsTest extends JobTest {

    @Test
    public void tr1_eachTabListsWhatItsModuleMovedToTheTrash() {
        // A project must exist first: StartTest shows that without one MainActivity goes to
        // onboarding instead of the home screen that fromDrawer uses.
        project("p1", "My Novel", "Fantasy");
        DBHelperLog log = new DBHelperLog(context());
        // The time goes in with a one-digit hour, and the expected trash row below has it padded
        // to two digits.
        log.insertLog("500", "3-2-2024 9:05", "30", "Opening scene");
        // last() takes the final id getAllId returns for the live rows, here the only one.
        log.deleteItem(last(log.getAllId("0")));
        DBHelperTimeline timeline = new DBHelperTimeline(context());
        timeline.insertTimeline("Battle", "At dawn");
        timeline.deleteItem(last(timeline.getAllId("0")));
        DBHelperCharacters characters = new DBHelperCharacters(context());
        character("Anna", "The heroine");
        characters.deleteItem(last(characters.getAllId("-1", "0")));
        DBHelperChapters chapters = new DBHelperChapters(context());
        chapters.insertChapter("Prologue", "The start", "0", "0");
        chapters.deleteItem(last(chapters.getAllId("0")));
        // A second chapter stays live, so the chapters tab must list only the trashed Prologue and
        // not this one.
        chapters.insertChapter("Kept", "Still live", "0", "0");
        DBHelperScenes scenes = new DBHelperScenes(context());
        scenes.insertScene("Ambush", "In the woods", "", "1", "0");
        scenes.deleteItem(last(scenes.getAllId("1")));
        DBHelperLocations locations = new DBHelperLocations(context());
        locations.insertLocation("Castle", "Old keep", "0", "", "", "", "", "", "", "", "", "", "", "", "");
        locations.deleteItem(last(locations.getAllId("0")));
        DBHelperGoals goals = new DBHelperGoals(context());
        goals.insertGoal("Q1", "Finish the draft");
        goals.deleteItem(last(goals.getAllId("0")));
        DBHelperIdeas ideas = new DBHelperIdeas(context());
        ideas.insertIdea("", "The butler did it", "", "0");
        ideas.deleteItem(last(ideas.getAllId("0")));
        DBHelperCustomList lists = new DBHelperCustomList(context());
        lists.insertList("Weapons", "");
        lists.deleteItem(last(lists.getAllId("0")));
        DBHelperCustomListItem items = new DBHelperCustomListItem(context());
        items.insertItem("1", "Sword", "");
        items.deleteItem(last(items.getAllId("1")));

        Trash trash = fromDrawer();
        List<String> titles = new ArrayList<>();
        List<List<String>> rows = new ArrayList<>();
        // Reads the tabs in order. tab() asserts that each page has a view, so a page that was
        // never created fails here and names its index.
        for (int i = 0; i < 10; i++) {
            titles.add(((TabLayout) trash.findViewById(R.id.tabs)).getTabAt(i).getText().toString());
            rows.add(rows(tab(trash, i)));
        }
        // The expected tab order; the index-based calls in the other tests (0 log, 3 chapters, 7
        // ideas) depend on it.
        assertEquals(Arrays.asList(trash.getString(R.string.writing_log), trash.getString(R.string.timeline),
                trash.getString(R.string.characters), trash.getString(R.string.chapters),
                trash.getString(R.string.scenes), trash.getString(R.string.locations),
                trash.getString(R.string.goals), trash.getString(R.string.ideas),
                trash.getString(R.string.custom_lists), trash.getString(R.string.custom_list_items)), titles);
        // rows() joins the log's date, time and words fields with single spaces, so the colon and
        // the words label come from those fields' own text. Rows without " | " are kinds whose
        // description view is hidden.
        assertEquals(Arrays.asList(
                Arrays.asList("3-2-2024 09:05 : 500 " + trash.getString(R.string.words)),
                Arrays.asList("Battle | At dawn"),
                Arrays.asList("Anna | The heroine"),
                Arrays.asList("Prologue | The start"),
                Arrays.asList("Ambush"),
                Arrays.asList("Castle | Old keep"),
                // a goal shows its description as its name
                Arrays.asList("Finish the draft | Q1"),
                Arrays.asList("The butler did it"),
                Arrays.asList("Weapons"),
                Arrays.asList("Sword")), rows);
        // the custom-list tabs leave no cursor open
        assertEquals(Collections.emptySet(), openCursors(DBHelperCustomList.class));
        assertEquals(Collections.emptySet(), openCursors(DBHelperCustomListItem.class));
    }

    @Test
    public void tr1_emptyTabsShowTheirEmptyView() {
        project("p1", "My Novel", "Fantasy");
        Trash trash = fromDrawer();
        // Tab 0 holds the writing log's ListView and tab 3 the chapters' RecyclerView, so between
        // them both page kinds are checked for hiding both lists and showing the empty view.
        for (int i : new int[]{0, 3}) {
            View tab = tab(trash, i);
            assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.listview).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.rv).getVisibility());
        }
    }

    @Test
    public void tr2_restoreBringsItemsBackToTheirModule() {
        project("p1", "My Novel", "Fantasy");
        DBHelperChapters chapters = new DBHelperChapters(context());
        chapters.insertChapter("Prologue", "The start", "0", "0");
        chapters.insertChapter("Epilogue", "The end", "0", "0");
        // get(0) trashes Prologue, the first chapter, and leaves Epilogue live, so the place a
        // restored chapter takes in the list can be checked.
        chapters.deleteItem(chapters.getAllId("0").get(0));
        DBHelperLog log = new DBHelperLog(context());
        log.insertLog("500", "3-2-2024 9:05", "30", "");
        log.deleteItem(last(log.getAllId("0")));

        Trash trash = fromDrawer();
        // Index 3 is the chapters tab in the order tr1 asserts.
        View chapterTab = tab(trash, 3);
        RecyclerView rv = chapterTab.findViewById(R.id.rv);
        // "no" leaves it in the trash
        row(rv, 0).performClick();
        // idle() lets the dialog the click asks for appear before one of its buttons is tapped.
        idle();
        tapDialogButton(DialogAction.POSITIVE);
        // After "no", Prologue is still only in the trash and the tab still lists it.
        assertEquals(Arrays.asList("Epilogue"), chapters.getAllNames("0"));
        assertEquals(Arrays.asList("Prologue | The start"), rows(chapterTab));

        row(rv, 0).performClick();
        idle();
        // The same row now shows the restore question; NEGATIVE confirms it.
        assertEquals(trash.getString(R.string.do_you_want_to_restore), latestMaterialDialog().getContentView().getText().toString());
        tapDialogButton(DialogAction.NEGATIVE);
        // back at the end of the chapter list, and gone from the trash
        assertEquals(Arrays.asList("Epilogue", "Prologue"), chapters.getAllNames("0"));
        // After the restore the page reloads with no rows and falls back to its empty view.
        assertEquals(Collections.emptyList(), rows(chapterTab));
        assertEquals(View.VISIBLE, chapterTab.findViewById(R.id.empty).getVisibility());

        View logTab = tab(trash, 0);
        // The log page is a ListView, laid out first so that it has a child view at position 0 to
        // click.
        ListView list = layOutListView((ListView) logTab.findViewById(R.id.listview));
        // An item click on the ListView, with the row view and its adapter id, is what opens the
        // log's restore dialog.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        tapDialogButton(DialogAction.NEGATIVE);
        // getAllWords lists the word counts of live log rows, so the restored entry's 500 is back
        // among them.
        assertEquals(Arrays.asList("500"), log.getAllWords("0"));
        assertEquals(View.VISIBLE, logTab.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tr3_deleteForeverRemovesTheRow() {
        project("p1", "My Novel", "Fantasy");
        DBHelperIdeas ideas = new DBHelperIdeas(context());
        ideas.insertIdea("", "First idea", "", "0");
        ideas.insertIdea("", "Second idea", "", "0");
        // Both ideas go to the trash, so the idea tab's positions 0 and 1 hold the two of them.
        for (String id : ideas.getAllId("0")) ideas.deleteItem(id);
        DBHelperLog log = new DBHelperLog(context());
        log.insertLog("500", "3-2-2024 9:05", "", "");
        log.deleteItem(last(log.getAllId("0")));

        Trash trash = fromDrawer();
        View ideaTab = tab(trash, 7);
        RecyclerView rv = ideaTab.findViewById(R.id.rv);
        // "no" keeps it
        row(rv, 1).performLongClick();
        idle();
        tapDialogButton(DialogAction.POSITIVE);
        // After "no" both ideas are still counted as trashed.
        assertEquals(2, ideas.numberOfRows("1"));

        // held down and let go: only the delete dialog opens
        hold(row(rv, 1));
        // The latest dialog has to be the delete question; a click fired on release would open a
        // restore dialog on top of it.
        assertEquals(trash.getString(R.string.are_you_sure_to_delete_item), latestMaterialDialog().getContentView().getText().toString());
        tapDialogButton(DialogAction.NEGATIVE);
        // Row 1 was the second idea. Deleting it forever leaves only the first in the trash and
        // none among the live rows.
        assertEquals(Arrays.asList("First idea"), ideas.getAllDescriptions("1"));
        assertEquals(0, ideas.numberOfRows("0"));
        assertEquals(Arrays.asList("First idea"), rows(ideaTab));

        View logTab = tab(trash, 0);
        // The long click goes to the log row's own view, not through the ListView's item handling.
        layOutListView((ListView) logTab.findViewById(R.id.listview)).getChildAt(0).performLongClick();
        idle();
        tapDialogButton(DialogAction.NEGATIVE);
        // Counting both live and trashed rows shows the entry was removed outright, not just moved
        // back.
        assertEquals(0, log.numberOfRows("1") + log.numberOfRows("0"));
        assertEquals(View.VISIBLE, logTab.findViewById(R.id.empty).getVisibility());
    }

    // ---- steps ----

    private static Trash fromDrawer() {
        // setSelection with its click flag runs the drawer's handler for identifier 23, and next()
        // returns the Trash screen it opens.
        MainActivity main = start(MainActivity.class);
        main.drawer.setSelection(23L, true);
        return next(main, Trash.class);
    }

    /** Selects the tab and returns the view of its page. */
    private static View tab(Trash trash, int index) {
        ((TabLayout) trash.findViewById(R.id.tabs)).getTabAt(index).select();
        // idle() lets the pager switch to the selected page before its fragment's view is fetched.
        // getItem has to return the fragment the pager shows; the assertion catches a page that
        // has no view.
        idle();
        ViewPager pager = trash.findViewById(R.id.viewpager);
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        assertTrue("tab " + index + " not shown", view != null);
        return view;
    }

    /** What the page lists: the writing log's rows, or the names and descriptions of the other kinds. */
    private static List<String> rows(View tab) {
        List<String> rows = new ArrayList<>();
        ListView list = tab.findViewById(R.id.listview);
        RecyclerView rv = tab.findViewById(R.id.rv);
        // Only the visible list is read. A page with both lists hidden, the empty case, yields an
        // empty list, which tr2 relies on.
        if (list.getVisibility() == View.VISIBLE) {
            layOutListView(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                rows.add(textOf(row, R.id.date) + " " + textOf(row, R.id.time) + " " + textOf(row, R.id.words));
            }
        } else if (rv.getVisibility() == View.VISIBLE) {
            // Goes by adapter item and fetches each view through row(), which lays the recycler
            // out first.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                View row = row(rv, i);
                TextView description = row.findViewById(R.id.material_drawer_description);
                rows.add(textOf(row, R.id.material_drawer_name)
                        + (description.getVisibility() == View.VISIBLE ? " | " + description.getText() : ""));
            }
        }
        return rows;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void hold(View view) {
        // Both events carry the same down time and the up event the later clock, so the view takes
        // them as one gesture. Idling the looper 100 ms past the long-press timeout lets the
        // pending long press fire while the finger is still down.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static View row(RecyclerView rv, int position) {
        layOutRecyclerView(rv);
        // The recycler is laid out first so the requested position has a view holder to take the
        // item view from.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String last(List<String> ids) {
        // Throws on an empty list; each caller passes a list that an insert has just filled.
        return ids.get(ids.size() - 1);
    }

    /** A character with only a name and a description, as CreateCharacter saves it. */
    private static void character(String name, String description) {
        // Only the first two fields carry text; every remaining field is an empty string.
        new DBHelperCharacters(context()).insertCharacter(name, description, "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "");
    }
}
