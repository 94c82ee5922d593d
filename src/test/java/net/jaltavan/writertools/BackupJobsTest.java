/*
 * Tests the cloud backup and restore flows by driving real screens, then checks the database
 * values read through cloudValue, the files under storage's root, the local idea and goal
 * databases, and the "data" preferences. B1 covers making a backup and needing a login. B2 covers
 * listing backups, where a non-pro user sees only the newest. B3 covers restoring the current
 * project, including a failed download and the 'Write On PC' block. B4 covers restoring another
 * project from the project list. B5 covers the backup run before a new project is made. Private
 * helpers at the end hold the user's steps and the database reads.
 */
package net.jaltavan.writertools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialdrawer.Drawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.jaltavan.writertools.Backup.BackUp;
import net.jaltavan.writertools.Backup.ProgressBackUp;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.Database.DBHelperGoals;
import net.jaltavan.writertools.Project.CreateProject;
import net.jaltavan.writertools.Project.ProjectManagement.BackUp.FragmentBackUp;
import net.jaltavan.writertools.Project.ProjectManagement.ProjectManagement;
import net.jaltavan.writertools.Project.ProjectSelect;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B5: cloud backup and restore through the Firebase Database and Storage stand-ins. */
public class BackupJobsTest extends JobTest {

    /**
     * The project id is used as a path segment: databases/<uid>/projects/<PID>.
     */
    private static final String PID = "my_novel_42";
    /**
     * The eleven database files a backup folder must hold. They are compared as sets, so neither
     * order nor listing order matters.
     */
    private static final String[] FILES = {"characters.db", "chapters.db", "goals.db", "scenes.db", "locations.db",
            "log.db", "ideas.db", "lists.db", "items.db", "timeline.db", "books.db"};

    @Test
    public void b1_backUpCurrentProject() {
        // login returns the uid that every cloud path below starts with.
        String uid = login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        idea("Dragon heist");

        // Not pro: the interstitial never loads, so the button opens the backup screen at once.
        ProgressBackUp progress = backUpFromTab();

        // The backups node is a map keyed by the time stamp of each backup, so a single backup
        // gives size 1.
        Map<?, ?> backups = (Map<?, ?>) cloudValue("databases/" + uid + "/projects/" + PID + "/backups");
        assertEquals(1, backups.size());
        String stamp = (String) backups.keySet().iterator().next();
        // The pattern is four digits followed by five groups of an underscore and two digits, as
        // in 2020_02_03_04_05_06. Passing stamp as the message shows the bad value if the check
        // fails.
        assertTrue(stamp, stamp.matches("\\d{4}(_\\d\\d){5}"));
        assertEquals("1", backups.get(stamp));
        assertEquals("My Novel", cloudValue("databases/" + uid + "/projects/" + PID + "/name"));
        // Project fields are stored as strings, so the goal is compared as "50000" and not as a
        // number.
        assertEquals("50000", cloudValue("databases/" + uid + "/projects/" + PID + "/writing_goal"));

        // The files sit in a folder named by the same stamp as the database key, under the
        // project's path.
        File folder = new File(storage.getRoot(), "databases/" + uid + "/projects/" + PID + "/" + stamp);
        assertEquals(new HashSet<>(Arrays.asList(FILES)), new HashSet<>(Arrays.asList(folder.list())));
        // The uploaded copy holds the idea inserted before the backup, which proves the local data
        // was really copied.
        assertEquals(Arrays.asList("Dragon heist"), ideasIn(new File(folder, "ideas.db")));

        // The content description "Done" marks the progress screen as finished.
        assertEquals("Done", progress.findViewById(R.id.waveLoadingView).getContentDescription());
        progress.onBackPressed();
        assertTrue(progress.isFinishing());
    }

    @Test
    public void b1_backUpNeedsLogin() {
        project(PID, "My Novel", "Fantasy");
        // There is no login here, so the tap must stop at a toast.
        FragmentBackUp tab = backupTab();
        tab.getView().findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the backup screen was never opened.
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
    }

    @Test
    public void b2_listBackups() {
        String uid = login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        String backups = "databases/" + uid + "/projects/" + PID + "/backups/";
        // Two backups are written straight into the database, without going through the backup
        // flow.
        FirebaseDatabase.getInstance().getReference(backups + "2019_05_01_10_30_00").setValue("1");
        FirebaseDatabase.getInstance().getReference(backups + "2020_02_03_04_05_06").setValue("1");
        // These extras describe the project; switch is set to 1.
        Intent intent = new Intent(context(), BackUp.class).putExtra("id", PID).putExtra("name", "My Novel")
                .putExtra("genre", "Fantasy").putExtra("already_written", "0").putExtra("writing_goal", "50000")
                .putExtra("switch", 1);

        // Not pro: the newest only, in both lists.
        assertEquals(Arrays.asList("2020/02/03 04:05"), rows(backupTab().getView()));
        // The BackUp screen's list must agree with the tab's list.
        assertEquals(Arrays.asList("2020/02/03 04:05"), rows(start(BackUp.class, intent).findViewById(android.R.id.content)));

        buyPro();
        // Stamps show as year/month/day hour:minute with the seconds dropped, so
        // 2020_02_03_04_05_06 becomes 2020/02/03 04:05. The newest comes first.
        List<String> all = Arrays.asList("2020/02/03 04:05", "2019/05/01 10:30");
        assertEquals(all, rows(backupTab().getView()));
        assertEquals(all, rows(start(BackUp.class, intent).findViewById(android.R.id.content)));
    }

    @Test
    public void b3_restoreInPlace() {
        login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        buyPro();
        idea("Kept idea");
        backUpFromTab();
        // Added after the backup, so a correct restore must remove it.
        idea("Idea after the backup");

        FragmentBackUp tab = backupTab();
        // Tapping a row opens a confirmation dialog, and its positive button starts the import.
        tapRow(tab.getView(), 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog shown right after confirming is the importing dialog that the next lines
        // watch.
        Dialog importing = ShadowDialog.getLatestDialog();
        assertTrue(importing.isShowing());

        idle();
        assertFalse("the importing dialog must close when the import has ended", importing.isShowing());
        // Only the idea from the backup is left.
        assertEquals(Arrays.asList("Kept idea"), ideas());
    }

    @Test
    public void b3_notProRestoresWithoutAd() {
        login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        idea("Kept idea");
        backUpFromTab();
        idea("Idea after the backup");

        // The rewarded video never loads, so the import runs at once.
        FragmentBackUp tab = backupTab();
        tapRow(tab.getView(), 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Kept idea"), ideas());
    }

    @Test
    public void b3_fileMissingFromBackupStillEndsImport() {
        String uid = login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        buyPro();
        idea("Kept idea");
        backUpFromTab();
        idea("Idea after the backup");
        // A goal added after the backup. goals.db comes before ideas.db in the download chain, so
        // this shows whether a file already downloaded was applied.
        DBHelperGoals goals = new DBHelperGoals(context());
        goals.insertGoal("Goal after the backup", "");
        goals.close();
        // The last file of the chain is gone from the cloud copy: its download fails.
        Map<?, ?> backups = (Map<?, ?>) cloudValue("databases/" + uid + "/projects/" + PID + "/backups");
        String stamp = (String) backups.keySet().iterator().next();
        // delete returning true confirms the file existed, so the download of ideas.db really
        // fails.
        assertTrue(new File(storage.getRoot(), "databases/" + uid + "/projects/" + PID + "/" + stamp + "/ideas.db").delete());

        FragmentBackUp tab = backupTab();
        tapRow(tab.getView(), 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Dialog importing = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(importing.isShowing());
        // The import fails as a whole: the local data stays, also that of the files downloaded before.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // Both local ideas survive the failed import.
        assertEquals(Arrays.asList("Kept idea", "Idea after the backup"), ideas());
        goals = new DBHelperGoals(context());
        assertEquals(Arrays.asList("Goal after the backup"), goals.getAllNames("0"));
        goals.close();
    }

    @Test
    public void b3_restoreRefusedWhileWriteOnPc() {
        String uid = login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        FirebaseDatabase.getInstance().getReference("databases/" + uid + "/projects/" + PID + "/backups/2020_02_03_04_05_06").setValue("1");
        // commit writes synchronously, so the tab sees the flag at once.
        data().edit().putBoolean("pc_activated", true).commit();
        idea("Local idea");

        // If the latest dialog is the same before and after the tap, no confirmation dialog was
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(backupTab().getView(), 0);
        assertEquals("Disable 'Write On PC' first", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Local idea"), ideas());
    }

    @Test
    public void b4_restoreInSwitchMode() {
        String uid = login("writer@example.org");
        // Another project, backed up from this device earlier.
        project("other_book_7", "Other Book", "Horror");
        // These values are stored before the backup, and the switch must bring them back.
        data().edit().putInt("writingGoal", 1000).putInt("alreadyWritten", 300).commit();
        idea("Other idea");
        backUpFromTab();
        // Now the device works on this project.
        project(PID, "My Novel", "Fantasy");
        // The local ideas are cleared so the check after the restore compares the exact list.
        clearIdeas();
        idea("Novel idea");

        ProjectSelect select = start(ProjectSelect.class);
        // Only the other project is listed.
        assertEquals(Arrays.asList("Other Book"), rows(select.findViewById(android.R.id.content)));
        tapRow(select.findViewById(android.R.id.content), 0);
        BackUp backUp = next(select, BackUp.class);
        tapRow(backUp.findViewById(android.R.id.content), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The preferences now describe the restored project: its id, name, genre and word counts.
        assertEquals("other_book_7", data().getString("book_id", null));
        assertEquals("Other Book", data().getString("book", null));
        assertEquals("Horror", data().getString("genre", null));
        assertEquals(1000, data().getInt("writingGoal", 0));
        assertEquals(300, data().getInt("alreadyWritten", 0));
        assertEquals(Arrays.asList("Other idea"), ideas());
        // The switch ends by opening MainActivity under the restored project's name.
        MainActivity main = next(backUp, MainActivity.class);
        assertEquals("Other Book", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void b4_fileMissingFromBackupKeepsProject() {
        String uid = login("writer@example.org");
        project("other_book_7", "Other Book", "Horror");
        backUpFromTab();
        Map<?, ?> backups = (Map<?, ?>) cloudValue("databases/" + uid + "/projects/other_book_7/backups");
        String stamp = (String) backups.keySet().iterator().next();
        // The other project's ideas.db is removed, so its restore fails partway.
        assertTrue(new File(storage.getRoot(), "databases/" + uid + "/projects/other_book_7/" + stamp + "/ideas.db").delete());
        project(PID, "My Novel", "Fantasy");
        idea("Novel idea");

        ProjectSelect select = start(ProjectSelect.class);
        tapRow(select.findViewById(android.R.id.content), 0);
        BackUp backUp = next(select, BackUp.class);
        tapRow(backUp.findViewById(android.R.id.content), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog importing = ShadowDialog.getLatestDialog();
        idle();

        // Nothing is switched: the user is told, and stays on this project with its data.
        assertFalse(importing.isShowing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // book_id and the local ideas are unchanged.
        assertEquals(PID, data().getString("book_id", null));
        assertEquals(Arrays.asList("Novel idea"), ideas());
        // No activity was started, so the user stays on BackUp.
        assertNull(shadowOf(backUp).getNextStartedActivity());
    }

    @Test
    public void b5_newProjectAfterBackup() {
        String uid = login("writer@example.org");
        project(PID, "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        // The drawer is opened and the main thread drained before its header and rows are tapped.
        main.drawer.openDrawer();
        idle();
        // The header opens the project list; "Add project" asks first, then backs up.
        tapDrawer(main.drawer, null);
        tapDrawer(main.drawer, main.getString(R.string.add_project));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // Adding a project first runs a backup, which is recorded as one entry, and then goes on
        // to CreateProject.
        ProgressBackUp progress = next(main, ProgressBackUp.class);
        assertEquals(1, ((Map<?, ?>) cloudValue("databases/" + uid + "/projects/" + PID + "/backups")).size());
        next(progress, CreateProject.class);
    }

    // ---- steps of a user

    /** Project management, Backup tab. */
    private static FragmentBackUp backupTab() {
        // Each call starts a new ProjectManagement, so the tab always reads the current state.
        ProjectManagement pm = start(ProjectManagement.class);
        ((TabLayout) pm.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // The fragment is looked up among those the fragment manager holds, because the pager adds
        // them itself.
        for (Fragment f : pm.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBackUp) return (FragmentBackUp) f;
        }
        throw new AssertionError("no backup tab");
    }

    /** The Backup tab's button, followed to the finished backup screen. */
    private static ProgressBackUp backUpFromTab() {
        FragmentBackUp tab = backupTab();
        tab.getView().findViewById(R.id.fab).performClick();
        idle();
        // Follows the activity started from the tab's activity to the backup screen.
        return next(tab.getActivity(), ProgressBackUp.class);
    }

    /** Texts of the rows of the list under root. */
    private static List<String> rows(View root) {
        ListView list = root.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a new row for every position, so the rows can be read
            // without any layout pass.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(View root, int position) {
        ListView list = root.findViewById(R.id.listview);
        // Passes the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the drawer's header (name null) or the drawer entry with that name. */
    private static void tapDrawer(Drawer drawer, String name) {
        if (name == null) {
            drawer.getHeader().performClick();
            idle();
            return;
        }
        RecyclerView list = drawer.getRecyclerView();
        // Without measuring and laying out the list, the RecyclerView has no children to search.
        // The fixed 800 by 4000 size means only rows that fit in that height are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            // Rows without a name view are skipped.
            if (text != null && name.equals(text.getText().toString())) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Reached only when no laid-out row carries that name.
        fail("no drawer entry " + name);
    }

    // ---- what is stored

    private static void idea(String name) {
        DBHelperIdeas db = new DBHelperIdeas(context());
        // Inserts with the same "0" argument that getAllId and getAllNames are given below.
        db.insertIdea(name, "", "", "0");
        db.close();
    }

    private static void clearIdeas() {
        DBHelperIdeas db = new DBHelperIdeas(context());
        // Every idea returned for "0" is removed for good.
        for (String id : db.getAllId("0")) db.deleteItemPermanently(id);
        db.close();
    }

    private static List<String> ideas() {
        DBHelperIdeas db = new DBHelperIdeas(context());
        List<String> names = db.getAllNames("0");
        db.close();
        return names;
    }

    /** Idea names in a copy of ideas.db. */
    private static List<String> ideasIn(File file) {
        // Opened read-only so the check cannot change the downloaded copy.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> names = new ArrayList<>();
        // Rows are sorted by id, so the names come back in a fixed order.
        Cursor cursor = db.rawQuery("SELECT name FROM ideas ORDER BY id", null);
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        db.close();
        return names;
    }
}
