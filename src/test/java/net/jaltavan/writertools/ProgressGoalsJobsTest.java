/*
 * Exercises the writing-progress screen, with its log tab and stats tab, and the quarterly-goals
 * screen through Robolectric, reaching both from the home screen's drawer via fromDrawer. Tests
 * seed rows straight into the log, chapter and goal databases, then check list rows, computed
 * statistics, editors and moves to the trash both on screen and in the databases. Dates are stored
 * and shown as day-month-year without padding, e.g. "5-2-2024 21:05", while the date picker takes
 * months counted from 0. Deleting in either screen takes a row out of the "0" list, and the tests
 * find it afterwards among trashed rows.
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.Drawer;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.QuarterlyGoals;
import net.jaltavan.writertools.Modules.WritingProgressM.ProgressStats.FragmentWritingProgress;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.CreateLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.Database.DBHelperLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.EditLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingLog.FragmentWritingLog;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingProgress;
import net.jaltavan.writertools.Trash.Trash;
import net.jaltavan.writertools.Trash.TrashTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WP1-WP6 writing progress (drawer item 3) and QG1-QG3 quarterly goals (drawer item 8). */
public class ProgressGoalsJobsTest extends JobTest {

    // --- writing progress ---

    @Test
    public void wp1_logTabListsSessions() {
        DBHelperLog log = new DBHelperLog(context());
        // This entry is stored with an unpadded hour, 9:05, and the list is expected to show it as
        // 09:05.
        log.insertLog("500", "3-2-2024 9:05", "30", "Opening scene");
        log.insertLog("1200", "4-2-2024 21:00", "", "");
        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        assertEquals(progress.getString(R.string.writing_log), ((TabLayout) progress.findViewById(R.id.tabs)).getTabAt(0).getText().toString());

        ListView list = logList(progress);
        assertEquals(2, list.getCount());
        // newest first; empty minutes and comment are hidden
        View newest = list.getChildAt(0);
        assertEquals("4-2-2024", textOf(newest, R.id.date));
        assertEquals("21:00", textOf(newest, R.id.time));
        // Word counts, minutes and comments are each shown after a ": " prefix.
        assertEquals(": 1200 words", textOf(newest, R.id.words));
        assertEquals(View.GONE, newest.findViewById(R.id.layout_duration).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.layout_comment).getVisibility());
        View older = list.getChildAt(1);
        assertEquals("09:05", textOf(older, R.id.time));
        assertEquals(": 30 minutes", textOf(older, R.id.duration));
        assertEquals(": Opening scene", textOf(older, R.id.comment));
    }

    @Test
    public void wp2_createExtraOpensTheCreateScreenOnce() {
        createExtraOpensOnce(WritingProgress.class, CreateLog.class);
    }

    @Test
    public void wp2_createLog() {
        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        // With no entries the log tab shows its empty view; its fab opens CreateLog.
        assertEquals(View.VISIBLE, fragmentView(progress, FragmentWritingLog.class).findViewById(R.id.empty).getVisibility());
        fragmentView(progress, FragmentWritingLog.class).findViewById(R.id.fab).performClick();
        CreateLog create = next(progress, CreateLog.class);

        type(create, R.id.words, "800");
        type(create, R.id.duration, "45");
        type(create, R.id.comment, "Chapter two");
        // Month 1 is February because the picker counts months from 0, so the field reads 5-2-2024
        // 21:05.
        pickDate(create, 2024, 1, 5, 21, 5);
        assertEquals("5-2-2024 21:05", ((EditText) create.findViewById(R.id.date)).getText().toString());
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertTrue(create.isFinishing());

        DBHelperLog log = new DBHelperLog(context());
        // getAllId("0") lists live entries and must hold exactly the new id, so one save made one
        // row.
        String id = log.getAllId("0").get(0);
        assertEquals(Collections.singletonList(id), log.getAllId("0"));
        assertEquals("800", log.getWords(id));
        assertEquals("5-2-2024 21:05", log.getDateTime(id));
        assertEquals("45", log.getDuration(id));
        assertEquals("Chapter two", log.getComment(id));
    }

    @Test
    public void wp2_missingWordsOrDateOrTooManyWordsRefused() {
        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        fragmentView(progress, FragmentWritingLog.class).findViewById(R.id.fab).performClick();
        CreateLog create = next(progress, CreateLog.class);
        // The same toast text is expected for every refusal below, even for the too-large counts
        // where both fields are filled.
        String refused = "Please fill in the required fields: words, Date";

        type(create, R.id.words, "800");
        // Words but no date yet: refused.
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // With a date now picked, 300000 words is still refused.
        type(create, R.id.words, "300000");
        pickDate(create, 2024, 1, 5, 8, 0);
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // 3000000000 is more than a Java int can hold (2147483647) and is refused as well.
        type(create, R.id.words, "3000000000");
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        type(create, R.id.words, "");
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        // Four refused saves gave four toasts; the screen stays open and no live row was written.
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(create.isFinishing());
        assertEquals(0, new DBHelperLog(context()).numberOfRows("0"));
    }

    @Test
    public void wp3_editLog() {
        DBHelperLog log = new DBHelperLog(context());
        log.insertLog("500", "3-2-2024 09:05", "30", "Opening scene");
        String id = log.getAllId("0").get(0);
        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        ListView list = logList(progress);
        // performItemClick with the row, its position and its item id is what a tap on row 0
        // delivers; the editor then receives the entry's id as its "id" extra.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        EditLog edit = next(progress, EditLog.class);
        assertEquals(id, edit.getIntent().getStringExtra("id"));
        assertEquals("500", ((EditText) edit.findViewById(R.id.words)).getText().toString());
        assertEquals("3-2-2024 09:05", ((EditText) edit.findViewById(R.id.date)).getText().toString());
        assertEquals("Opening scene", ((EditText) edit.findViewById(R.id.comment)).getText().toString());

        // ten digits are refused like any count of 300000 or more
        type(edit, R.id.words, "3000000000");
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertFalse(edit.isFinishing());
        type(edit, R.id.words, "650");
        // Changes the date to 4-2-2024 10:30 (month index 1); the duration was not touched, so it
        // stays 30 and no second row appears.
        pickDate(edit, 2024, 1, 4, 10, 30);
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertTrue(edit.isFinishing());
        assertEquals("650", log.getWords(id));
        assertEquals("4-2-2024 10:30", log.getDateTime(id));
        assertEquals("30", log.getDuration(id));
        assertEquals(1, log.numberOfRows("0"));
    }

    @Test
    public void wp4_moveLogToTrash() {
        DBHelperLog log = new DBHelperLog(context());
        log.insertLog("500", "3-2-2024 09:05", "30", "");
        String id = log.getAllId("0").get(0);
        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        View tab = fragmentView(progress, FragmentWritingLog.class);

        // "no" keeps it
        logList(progress).getChildAt(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, log.numberOfRows("0"));

        // A second long press, this time answered with the negative button, which confirms the
        // move.
        logList(progress).getChildAt(0).performLongClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(progress.getString(R.string.are_you_sure_to_delete_item), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // The id is now listed under flag "1" and nothing is left under "0", so the tab swaps the
        // list for its empty view.
        assertEquals(Collections.singletonList(id), log.getAllId("1"));
        assertEquals(0, log.numberOfRows("0"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void wp5_statsTabAndHelp() {
        project("p1", "My Novel", "Fantasy");
        // alreadyWritten is added to the chapter counts: 500 + 3000 + 1500 = 5000, which is 10% of
        // the 50000 goal shown.
        data().edit().putInt("alreadyWritten", 500).commit();
        DBHelperChapters chapters = new DBHelperChapters(context());
        chapters.insertChapter("One", "", "3000", "0");
        chapters.insertChapter("Two", "", "1500", "0");
        DBHelperLog log = new DBHelperLog(context());
        // Two entries fall on 3-2-2024 (1000 + 500 = 1500) and one on 4-2-2024 (900): 2400 words
        // over 2 days gives a daily average of 1200, over 3 entries a log average of 800, and
        // 3-2-2024 is the best day.
        log.insertLog("1000", "3-2-2024 09:05", "", "");
        log.insertLog("500", "3-2-2024 21:00", "", "");
        log.insertLog("900", "4-2-2024 10:00", "", "");

        WritingProgress progress = (WritingProgress) fromDrawer(3L);
        View stats = stats(progress);
        assertEquals("5000", textOf(stats, R.id.currentProgress));
        assertEquals("of aimed 50000", textOf(stats, R.id.goal));
        assertEquals("You have currently completed 10% of your goal.", textOf(stats, R.id.percentage));
        assertEquals(10, ((ProgressBar) stats.findViewById(R.id.progressBar)).getProgress());
        // Chapter stats use the chapters alone: 4500 / 2 = 2500, longest 3000, shortest 1500;
        // alreadyWritten plays no part in them.
        assertEquals("Average chapter length: 2500 words", textOf(stats, R.id.averageChapter));
        assertEquals("Longest chapter length: 3000 words", textOf(stats, R.id.longestChapter));
        assertEquals("Shortest chapter length: 1500 words", textOf(stats, R.id.shortestChapter));
        assertEquals("Total chapters: 2 Chapters", textOf(stats, R.id.totalChapters));
        assertEquals("Total log entries: 3 entries", textOf(stats, R.id.totalLogs));
        assertEquals("Total days written: 2 days", textOf(stats, R.id.totalDays));
        assertEquals("Daily average: 1200 words", textOf(stats, R.id.dailyAverage));
        assertEquals("Log average: 800 words", textOf(stats, R.id.averageLog));
        assertEquals("Best writing day: 3-2-2024", textOf(stats, R.id.bestDay));

        // The info icon beside the total opens an explanation dialog that its positive button
        // closes.
        stats.findViewById(R.id.info_total_wordcount).performClick();
        idle();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(progress.getString(R.string.how_is_this_calculated), textOf(help.getWindow().getDecorView(), R.id.alertTitle));
        assertTrue(textOf(help.getWindow().getDecorView(), android.R.id.message).startsWith(progress.getString(R.string.writing_progress_explanation_1)));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void wp5_chaptersWithoutCountAndNoLogs() {
        project("p1", "My Novel", "Fantasy");
        DBHelperChapters chapters = new DBHelperChapters(context());
        // A chapter with an empty count still counts as a chapter but adds no words and is neither
        // averaged nor taken as the shortest (300 + 200 = 500, 500 / 2 = 250); the chapter with
        // flag "1" is left out entirely.
        chapters.insertChapter("Not counted", "", "", "0");
        chapters.insertChapter("One", "", "300", "0");
        chapters.insertChapter("Two", "", "200", "0");
        chapters.insertChapter("Trashed", "", "50", "1");

        View stats = stats((WritingProgress) fromDrawer(3L));
        assertEquals("500", textOf(stats, R.id.currentProgress));
        assertEquals("Shortest chapter length: 200 words", textOf(stats, R.id.shortestChapter));
        assertEquals("Average chapter length: 250 words", textOf(stats, R.id.averageChapter));
        assertEquals("Total chapters: 3 Chapters", textOf(stats, R.id.totalChapters));
        // With no log entries the daily average is 0 and the best day reads None.
        assertEquals("Daily average: 0 words", textOf(stats, R.id.dailyAverage));
        assertEquals("Best writing day: None", textOf(stats, R.id.bestDay));
    }

    @Test
    public void wp5_noGoalOrGoalZeroShowsZeroPercent() {
        project("p1", "My Novel", "Fantasy");
        // With writingGoal removed, and again below with it set to 0, the percentage shows 0% and
        // the bar stays at 0.
        data().edit().putInt("alreadyWritten", 500).remove("writingGoal").commit();
        View stats = stats((WritingProgress) fromDrawer(3L));
        assertEquals("You have currently completed 0% of your goal.", textOf(stats, R.id.percentage));
        assertEquals(0, ((ProgressBar) stats.findViewById(R.id.progressBar)).getProgress());

        data().edit().putInt("writingGoal", 0).commit();
        stats = stats((WritingProgress) fromDrawer(3L));
        assertEquals("You have currently completed 0% of your goal.", textOf(stats, R.id.percentage));
    }

    @Test
    public void wp6_bannerOnlyForFreeUsers() {
        // For a free user the banner view is shown but nothing has been loaded into it, so it has
        // no children.
        View free = stats((WritingProgress) fromDrawer(3L)).findViewById(R.id.adView);
        assertEquals(View.VISIBLE, free.getVisibility());
        assertEquals(0, ((android.view.ViewGroup) free).getChildCount());

        // buyPro sets the pro flag to 1, and a fresh visit then hides the banner.
        buyPro();
        assertEquals(1, data().getInt("pro", 0));
        View pro = stats((WritingProgress) fromDrawer(3L)).findViewById(R.id.adView);
        assertEquals(View.GONE, pro.getVisibility());
    }

    // --- quarterly goals ---

    @Test
    public void qg1_listGoals() {
        DBHelperGoals goals = new DBHelperGoals(context());
        goals.insertGoal("Finish the draft", "80,000 words by March");
        goals.insertGoal("Old goal", "");
        goals.insertGoal("Revise", "Two passes");
        // getAllId("0").get(1) is the middle goal, so only the first and third remain listed.
        goals.deleteItem(goals.getAllId("0").get(1));

        QuarterlyGoals screen = (QuarterlyGoals) fromDrawer(8L);
        assertEquals("Quarterly writing goals", screen.getSupportActionBar().getTitle().toString());
        ListView list = goalList(screen);
        assertEquals(2, list.getCount());
        // Each row shows the goal's name as text1 and its description as text2.
        assertEquals("Finish the draft", textOf(list.getChildAt(0), android.R.id.text1));
        assertEquals("80,000 words by March", textOf(list.getChildAt(0), android.R.id.text2));
        assertEquals("Revise", textOf(list.getChildAt(1), android.R.id.text1));
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void qg2_addGoal() {
        QuarterlyGoals screen = (QuarterlyGoals) fromDrawer(8L);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        click(screen, R.id.fab);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // a goal without a name is refused and the dialog stays
        ((EditText) dialog.findViewById(R.id.description)).setText("Three chapters a month");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please fill in the required fields: Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        DBHelperGoals goals = new DBHelperGoals(context());
        assertEquals(0, goals.numberOfRows("0"));

        ((EditText) dialog.findViewById(R.id.name)).setText("Write the middle");
        // With a name given, the same button saves, closes the dialog and the list shows the new
        // goal.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("Write the middle"), goals.getAllNames("0"));
        assertEquals(Collections.singletonList("Three chapters a month"), goals.getAllDescriptions("0"));
        ListView list = goalList(screen);
        assertEquals(1, list.getCount());
        assertEquals("Write the middle", textOf(list.getChildAt(0), android.R.id.text1));
    }

    @Test
    public void qg3_moveGoalToTrash() {
        DBHelperGoals goals = new DBHelperGoals(context());
        goals.insertGoal("Finish the draft", "80,000 words by March");
        String id = goals.getAllId("0").get(0);
        QuarterlyGoals screen = (QuarterlyGoals) fromDrawer(8L);

        goalList(screen).getChildAt(0).performLongClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is titled with the goal's name; its negative button moves the goal to
        // the trash.
        assertEquals("Finish the draft", confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList(id), goals.getAllDeletedId());
        assertEquals(0, goalList(screen).getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());

        // the trash lists it in its goals tab
        Drawer drawer = ReflectionHelpers.getField(screen, "drawer");
        drawer.setSelection(23L, true);
        Trash trash = next(screen, Trash.class);
        TabLayout tabs = trash.findViewById(R.id.tabs);
        // Goals are tab index 6 of the trash.
        assertEquals(trash.getString(R.string.goals), tabs.getTabAt(6).getText().toString());
        tabs.getTabAt(6).select();
        idle();
        RecyclerView rows = null;
        // The loop picks the TrashTab whose "type" argument is "goals"; if none matches, rows
        // stays null and the test fails on the next line.
        for (Fragment f : trash.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrashTab && "goals".equals(f.getArguments().getString("type"))) {
                rows = f.getView().findViewById(R.id.rv);
            }
        }
        // Measured and laid out by hand so the RecyclerView creates its rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(0);
        // The two texts are compared as a set, so it does not matter which view holds the name and
        // which the description.
        assertEquals(new HashSet<>(Arrays.asList("Finish the draft", "80,000 words by March")),
                new HashSet<>(Arrays.asList(textOf(row, R.id.material_drawer_name), textOf(row, R.id.material_drawer_description))));
    }

    // --- steps ---

    /** Opens a screen the way a user does: its item in the drawer of the home screen. */
    private static Activity fromDrawer(long item) {
        // The project is seeded only while first_time is not 1, so a call that finds it set goes
        // straight to the home screen and reads what is already stored.
        if (data().getInt("first_time", 0) != 1) {
            project("p1", "My Novel", "Fantasy");
        }
        MainActivity main = start(MainActivity.class);
        main.drawer.setSelection(item, true);
        // Only items 3 and 8 are passed here: 3 expects WritingProgress and any other item
        // QuarterlyGoals.
        Class<? extends Activity> expected = item == 3L ? WritingProgress.class : QuarterlyGoals.class;
        return next(main, expected);
    }

    /** Selects the stats tab and returns its view. */
    private static View stats(WritingProgress progress) {
        TabLayout tabs = progress.findViewById(R.id.tabs);
        // Tab 1 must be the stats tab before it is selected; idle lets its fragment attach before
        // its view is read.
        assertEquals(progress.getString(R.string.progress_stats), tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        idle();
        return fragmentView(progress, FragmentWritingProgress.class);
    }

    private static ListView logList(WritingProgress progress) {
        // The list is laid out first because getChildAt returns rows only after a ListView has
        // laid them out.
        return layOutListView((ListView) fragmentView(progress, FragmentWritingLog.class).findViewById(R.id.listview));
    }

    private static ListView goalList(QuarterlyGoals screen) {
        return layOutListView((ListView) screen.findViewById(R.id.list));
    }

    /** Taps the date field and sets the date (month from 0) and then the time in the two pickers. */
    private static void pickDate(Activity activity, int year, int month, int day, int hour, int minute) {
        // Tapping the date field opens a DatePickerDialog, and accepting it opens a
        // TimePickerDialog, so the two are handled in this order.
        activity.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
