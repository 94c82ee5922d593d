/*
 * Exercises Write On PC, the pro purchase screen and the sites that offer a rewarded video to free
 * users. Activating uploads the chapters and scenes databases to a folder under the user's uid,
 * writes activated, project_id and file urls to the cloud node writeOnPc and sets pc_activated.
 * Deactivating brings the PC's edits back into the local databases, drops the urls and lets
 * Chapters show its list again. While it is active, Chapters and the drawer's project header
 * refuse use. openWriteOnPc() reaches the screen through MainActivity's drawer and confirms its
 * opening warning, and the pro test first buys through billing as shipped and then through
 * buyPro().
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialdrawer.Drawer;

import net.jaltavan.writertools.Modules.ChaptersM.Chapters;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterProfile;
import net.jaltavan.writertools.Modules.CharactersM.CreateCharacter;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.LocationsM.SubLocation.SubLocation;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Settings.FragmentSettings;
import net.jaltavan.writertools.Settings.Settings;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PC1-PC2 Write On PC (drawer item 2), PR1 buying pro (drawer item 12), and the ad sites for free users. */
public class WriteOnPcProJobsTest extends JobTest {

    @Test
    public void pc1_activateUploadsShowsCodeAndLocks() {
        // Each Write On PC test starts from loggedInWithChapter, so chapter Intro and scene Storm
        // exist locally before the switch is touched.
        String uid = loggedInWithChapter();
        WriteOnPc pc = openWriteOnPc();
        assertEquals("Disabled", textOf(pc, R.id.status));

        click(pc, R.id.switch_pc_version);
        // stored() names the folder under the test storage root where the uploaded copies are
        // expected to land.
        File stored = stored(uid);
        assertEquals(asList("Intro"), names(new File(stored, "chapters.db"), "chapters"));
        assertEquals(asList("Storm"), names(new File(stored, "scenes.db"), "scenes"));
        // The writeOnPc node comes back as a map of its children.
        Map<?, ?> flags = (Map<?, ?>) cloudValue("databases/" + uid + "/writeOnPc");
        assertEquals(true, flags.get("activated"));
        assertEquals("p1", flags.get("project_id"));
        // The expected urls are file: uris of the copies in stored(), so each one points at the
        // file the upload wrote.
        assertEquals(Uri.fromFile(new File(stored, "chapters.db")).toString(), flags.get("url_chapters"));
        assertEquals(Uri.fromFile(new File(stored, "scenes.db")).toString(), flags.get("url_scenes"));
        assertTrue(data().getBoolean("pc_activated", false));
        // The code shown is characters 4 to 8 of the uid, upper-cased: substring(4, 9) takes five
        // characters, so a uid starting abcdefghij shows EFGHI.
        assertEquals("Activated: " + uid.substring(4, 9).toUpperCase(), textOf(pc, R.id.status));
        assertEquals("Disable", textOf(pc, R.id.switch_pc_version));
        // The latest dialog has to be dismissed once the switch finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Chapters hides its list while the PC edits it
        pc.drawer.setSelection(6L, true);
        // Drawer item 6 opens Chapters from the Write On PC screen.
        Chapters chapters = next(pc, Chapters.class);
        // The disabled view replaces both the list and its add button.
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.disabled).getVisibility());
        assertEquals(View.GONE, chapters.findViewById(R.id.rv).getVisibility());
        assertEquals(View.GONE, chapters.findViewById(R.id.fab).getVisibility());

        // the drawer header refuses another project and a new one
        Map<String, Object> second = new HashMap<>();
        second.put("name", "Second Book");
        second.put("genre", "Horror");
        second.put("backups", Collections.singletonMap("2024_01_02_03_04_05", true));
        // Adds a second project p2, with one backup entry, so MainActivity's header has another
        // project to offer.
        FirebaseDatabase.getInstance().getReference("databases/" + uid + "/projects/p2").setValue(second);
        MainActivity main = start(MainActivity.class);
        // Header entries are tapped by label: p2's entry and the add-project entry. Each must
        // toast the refusal and start no activity.
        for (String entry : asList("p2//::Horror", main.getString(R.string.add_project))) {
            // Reset before each tap so that the toast checked belongs to that tap.
            ShadowToast.reset();
            tapHeaderEntry(accountHeader(main.drawer), entry);
            assertEquals("Disable 'Write On PC' first", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void pc1_failedUploadLeavesItDisabled() throws Exception {
        String uid = loggedInWithChapter();
        // the storage refuses the upload: a file holds the folder's name
        assertTrue(stored(uid).getParentFile().mkdirs() && stored(uid).createNewFile());
        WriteOnPc pc = openWriteOnPc();
        click(pc, R.id.switch_pc_version);
        // The failure shows the error string as a toast, leaves no dialog open, does not set
        // pc_activated and writes no writeOnPc node.
        assertEquals(pc.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(data().getBoolean("pc_activated", true));
        assertNull(cloudValue("databases/" + uid + "/writeOnPc"));
        // A newly opened screen reads the same state, so its button still offers Activate.
        assertEquals("Activate", textOf(openWriteOnPc(), R.id.switch_pc_version));
    }

    @Test
    public void pc2_deactivateDownloadsThePcEditsBack() {
        String uid = loggedInWithChapter();
        // Activates on one screen and deactivates on a newly opened one, so the active state has
        // to last across screens.
        click(openWriteOnPc(), R.id.switch_pc_version);
        // the PC side edits the stored copies
        File stored = stored(uid);
        // edit() binds the value as the statement's only parameter; with no WHERE clause every row
        // is renamed.
        edit(new File(stored, "chapters.db"), "UPDATE chapters SET name = ?", "Intro, edited on the PC");
        edit(new File(stored, "scenes.db"), "UPDATE scenes SET name = ?", "Storm, edited on the PC");

        WriteOnPc pc = openWriteOnPc();
        assertEquals("Disable", textOf(pc, R.id.switch_pc_version));
        click(pc, R.id.switch_pc_version);
        DBHelperChapters chapters = new DBHelperChapters(context());
        // getAllNames("0") lists the live chapters, which now hold the PC's edit; each helper is
        // closed once it has been read.
        assertEquals(asList("Intro, edited on the PC"), chapters.getAllNames("0"));
        chapters.close();
        DBHelperScenes scenes = new DBHelperScenes(context());
        // Scenes are read with "1", the value loggedInWithChapter passed when inserting its scene.
        assertEquals(asList("Storm, edited on the PC"), scenes.getAllNames("1"));
        scenes.close();
        Map<?, ?> flags = (Map<?, ?>) cloudValue("databases/" + uid + "/writeOnPc");
        assertEquals(false, flags.get("activated"));
        // activated stays in the node as false while the url keys are removed.
        assertFalse(flags.containsKey("url_chapters"));
        assertFalse(flags.containsKey("url_scenes"));
        assertFalse(data().getBoolean("pc_activated", true));
        assertEquals("Disabled", textOf(pc, R.id.status));
        assertEquals("Activate", textOf(pc, R.id.switch_pc_version));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pc.drawer.setSelection(6L, true);
        Chapters list = next(pc, Chapters.class);
        // Once deactivated, Chapters shows its list again instead of the disabled view.
        assertEquals(View.GONE, list.findViewById(R.id.disabled).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void pc2_storedCopiesGoneKeepsLocalChaptersAndStillDeactivates() {
        String uid = loggedInWithChapter();
        click(openWriteOnPc(), R.id.switch_pc_version);
        // With both stored copies deleted, the download has nothing to bring back.
        assertTrue(new File(stored(uid), "chapters.db").delete());
        assertTrue(new File(stored(uid), "scenes.db").delete());

        WriteOnPc pc = openWriteOnPc();
        click(pc, R.id.switch_pc_version);
        DBHelperChapters chapters = new DBHelperChapters(context());
        // The local chapter is kept unchanged, and the switch still turns off.
        assertEquals(asList("Intro"), chapters.getAllNames("0"));
        chapters.close();
        // Reads the activated child directly: it is false rather than absent.
        assertEquals(false, cloudValue("databases/" + uid + "/writeOnPc/activated"));
        assertFalse(data().getBoolean("pc_activated", true));
        assertEquals("Activate", textOf(pc, R.id.switch_pc_version));
    }

    @Test
    public void pr1_productsUnpaidThenBoughtOpensDarkMode() {
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        // Drawer item 12 opens ProSubscription.
        main.drawer.setSelection(12L, true);
        ProSubscription pro = next(main, ProSubscription.class);
        assertEquals(pro.getString(R.string.pro_one_time), textOf(pro, R.id.buy_one_time));
        assertEquals(pro.getString(R.string.pro_yearly), textOf(pro, R.id.buy_yearly));
        assertEquals(pro.getString(R.string.pro_monthly), textOf(pro, R.id.buy_monthly));

        // billing as it ships: every purchase ends unpaid
        for (int button : new int[]{R.id.buy_one_time, R.id.buy_yearly, R.id.buy_monthly}) {
            // Each buy button is tapped in turn; the checks below expect none of them to leave pro
            // above 0.
            click(pro, button);
        }
        assertEquals(0, data().getInt("pro", 0));
        assertEquals(pro.getString(R.string.pro_not_active), textOf(pro, R.id.status));
        // darkModeSwitch reaches Settings through this screen's drawer; while pro is inactive the
        // switch is disabled and its summary says pro is required.
        Preference dark = darkModeSwitch(pro);
        assertFalse(dark.isEnabled());
        assertEquals(pro.getString(R.string.pro_required), dark.getSummary().toString());

        buyPro();
        assertEquals(1, data().getInt("pro", 0));
        assertEquals(pro.getString(R.string.pro_active), textOf(pro, R.id.status));
        // Fetched again through a new Settings screen, since the earlier preference was read
        // before the purchase.
        dark = darkModeSwitch(pro);
        assertTrue(dark.isEnabled());
        // Preference.onClick is protected, so it is called reflectively; it acts as a tap on the
        // switch, and night_mode becomes 1.
        ReflectionHelpers.callInstanceMethod(dark, "onClick");
        assertEquals(1, data().getInt("night_mode", 0));
    }

    @Test
    public void ads_freeUserImageSitesLoadNoAdAndOfferPro() {
        project("p1", "My Novel", "Fantasy");
        // The character is saved through the form with only a name, then its id is read back with
        // the same getAllId("-1", "0") lookup TrashJobsTest uses; with one character, get(0) is
        // its id.
        CreateCharacter form = start(CreateCharacter.class);
        type(form, R.id.name, "Anna");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        DBHelperCharacters characters = new DBHelperCharacters(context());
        String anna = characters.getAllId("-1", "0").get(0);
        characters.close();
        DBHelperLocations locations = new DBHelperLocations(context());
        locations.insertLocation("Castle", "", "0", "", "", "", "", "", "", "", "", "", "", "", "");
        String castle = locations.getAllId("0").get(0);
        locations.close();

        // the rewarded video asked for in onCreate never loads, so the fab offers pro instead
        for (Activity site : asList(
                start(CharacterProfile.class, new Intent(context(), CharacterProfile.class).putExtra("id", anna)),
                start(SubLocation.class, new Intent(context(), SubLocation.class).putExtra("id", castle)))) {
            // Each site's fab opens an AlertDialog titled pro required, and its positive button
            // has to start ProSubscription.
            click(site, R.id.fab);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(site.getString(R.string.pro_required),
                    ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            next(site, ProSubscription.class);
        }
    }

    /** Logged in, with project p1 and one chapter holding one scene on this device; returns the uid. */
    private static String loggedInWithChapter() {
        project("p1", "My Novel", "Fantasy");
        String uid = login("writer@example.org");
        DBHelperChapters chapters = new DBHelperChapters(context());
        // The single chapter Intro is what the uploaded and downloaded copies are matched against
        // by name.
        chapters.insertChapter("Intro", "The start", "0", "0");
        chapters.close();
        DBHelperScenes scenes = new DBHelperScenes(context());
        // The fourth argument "1" is the value pc2 later reads scenes back with.
        scenes.insertScene("Storm", "Rain", "Harbour", "1", "0");
        scenes.close();
        return uid;
    }

    /** Write On PC from the home screen's drawer, its beta warning acknowledged. */
    private static WriteOnPc openWriteOnPc() {
        MainActivity main = start(MainActivity.class);
        // Drawer item 2 is Write On PC.
        main.drawer.setSelection(2L, true);
        WriteOnPc pc = next(main, WriteOnPc.class);
        // Right after the screen starts, the latest dialog is its warning, a MaterialDialog; its
        // positive button dismisses it so the screen's own views can be used.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return pc;
    }

    private File stored(String uid) {
        // The path shares the databases/uid prefix of the cloud nodes the tests read, under the
        // test storage root.
        return new File(storage.getRoot(), "databases/" + uid + "/projects/p1/write-on-pc");
    }

    /** Settings from the given screen's drawer, and its dark mode switch. */
    private static Preference darkModeSwitch(ProSubscription from) {
        ((Drawer) ReflectionHelpers.getField(from, "drawer")).setSelection(14L, true);
        // Drawer item 14 opens Settings; the drawer field is read reflectively from the
        // ProSubscription screen.
        Settings settings = next(from, Settings.class);
        // The preferences live in a FragmentSettings placed in prefFrame through the framework
        // fragment manager.
        FragmentSettings fragment = (FragmentSettings) settings.getFragmentManager().findFragmentById(R.id.prefFrame);
        return fragment.findPreference("dark_mode_switch");
    }

    private static List<String> names(File db, String table) {
        List<String> names = new ArrayList<>();
        // Opens the file read-only, straight from its path, so an uploaded copy can be checked
        // without the app's helpers.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = sql.rawQuery("SELECT name FROM " + table, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        sql.close();
        return names;
    }

    private static void edit(File db, String update, String value) {
        // Opens the stored copy read-write, as the PC side would, and closes it before the app
        // downloads it back.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL(update, new Object[]{value});
        sql.close();
    }
}
