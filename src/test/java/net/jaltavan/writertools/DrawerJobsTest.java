/*
 * Drives the main screen's navigation drawer and daily reminder under Robolectric and checks what
 * each action starts. Drawer tests select items by identifier and take the next started Intent
 * from the activity's shadow. They then either launch the target screen to compare its action-bar
 * title or compare the Intent's data prefix. Header tests seed projects in the realtime database,
 * read profile names from the account header, and tap entries to see which screen opens or which
 * toast appears. The reminder test reads the scheduled alarm, calls its receiver directly and
 * follows the notification's tap Intent back to the main screen.
 */
package net.jaltavan.writertools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import net.jaltavan.writertools.Modules.ChaptersM.Chapters;
import net.jaltavan.writertools.Modules.CharactersM.Characters;
import net.jaltavan.writertools.Modules.CustomListsM.CustomList;
import net.jaltavan.writertools.Modules.IdeasM.Ideas;
import net.jaltavan.writertools.Modules.LocationsM.Locations;
import net.jaltavan.writertools.Modules.PlottingM.Plotting;
import net.jaltavan.writertools.Modules.QuarterlyGoalsM.QuarterlyGoals;
import net.jaltavan.writertools.Modules.ThesaurusM.Thesaurus;
import net.jaltavan.writertools.Modules.TimelineM.Timeline;
import net.jaltavan.writertools.Modules.WritingProgressM.WritingProgress;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Project.ProjectManagement.ProjectManagement;
import net.jaltavan.writertools.Project.ProjectSwitch;
import net.jaltavan.writertools.Settings.Settings;
import net.jaltavan.writertools.Trash.Trash;
import net.jaltavan.writertools.notifications.AlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S9 the navigation drawer and its project header, S10 the daily writing reminder. */
public class DrawerJobsTest extends JobTest {

    /**
     * Selections run in table order against one main screen. Each check relies on
     * getNextStartedActivity removing the Intent it returns, so a selection that starts nothing
     * yields null instead of the previous row's Intent.
     */
    @Test
    public void s9_drawerOpensEveryScreen() {
        project("p1", "My Novel", "Fantasy");
        login("writer@example.org");
        MainActivity main = start(MainActivity.class);
        Drawer drawer = main.drawer;
        // the social links sit in a group that a tap on "Social" opens
        for (IDrawerItem item : new ArrayList<>(drawer.getDrawerItems())) {
            if (item instanceof ExpandableDrawerItem) {
                // getPosition turns the item into its adapter row, which is the argument expand
                // takes. Iterating a copy keeps the loop unaffected by the rows that expanding
                // adds.
                drawer.getExpandableExtension().expand(drawer.getAdapter().getPosition(item));
            }
        }

        // Rows are either {identifier, screen class, title resource} or {identifier, data prefix}.
        // The type of item[1] picks the branch below, and a row's length is never checked.
        Object[][] items = {
                {20L, ProjectManagement.class, R.string.project_management},
                {2L, WriteOnPc.class, R.string.write_on_pc}, {23L, Trash.class, R.string.trash},
                {4L, Timeline.class, R.string.timeline}, {5L, Characters.class, R.string.characters},
                {7L, Locations.class, R.string.locations}, {10L, CustomList.class, R.string.custom_lists},
                {9L, Ideas.class, R.string.ideas}, {3L, WritingProgress.class, R.string.writing_progress},
                {8L, QuarterlyGoals.class, R.string.quarterly_writing_goals},
                {6L, Chapters.class, R.string.chapters}, {24L, Thesaurus.class, R.string.thesaurus},
                {27L, Plotting.class, R.string.plotting},
                {12L, ProSubscription.class, R.string.pro_version}, {14L, Settings.class, R.string.settings},
                {13L, "https://medium.com/"}, {15L, "https://trello.com/"},
                {21L, "market://details?id=net.jaltavan.writerchallenges"},
                {26L, "https://twitter.com/"}, {16L, "https://www.reddit.com/"}, {17L, "http://instagram.com/"},
                {18L, "fb://facewebmodal/"}, {19L, "https://t.me/"}, {25L, "https://discord.gg/"}};
        // Set when the Plotting row runs, then reused at the end to open Plotting with the Intent
        // the drawer built.
        Intent plotting = null;
        for (Object[] item : items) {
            // The true argument fires the item's click handler as a tap would; without it the
            // selection changes and nothing starts.
            drawer.setSelection((Long) item[0], true);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull("drawer item " + item[0] + " opened nothing", started);
            if (item[1] instanceof Class) {
                assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
                // the screen shows its own name as its title
                @SuppressWarnings("unchecked")
                AppCompatActivity screen = start((Class<AppCompatActivity>) item[1], started);
                assertEquals(main.getString((Integer) item[2]), screen.getSupportActionBar().getTitle().toString());
            } else {
                // Only the prefix is checked, with the full data string as the failure message, so
                // paths or queries after it may vary.
                assertTrue(started.getDataString(), started.getDataString().startsWith((String) item[1]));
            }
            if (item[1] == Plotting.class) plotting = started;
        }
        // home is the screen shown: its item does nothing here, and brings it back from elsewhere
        drawer.setSelection(1L, true);
        // Null shows that the home item starts nothing while home is already on screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        Plotting plot = start(Plotting.class, plotting);
        // The drawer field is read by reflection by its name, so renaming it breaks this line only
        // at run time.
        Drawer plotDrawer = ReflectionHelpers.getField(plot, "drawer");
        // Plotting marks its own entry, 27, as selected when opened from its Intent.
        assertEquals(27L, plotDrawer.getCurrentSelection());
        plotDrawer.setSelection(1L, true);
        next(plot, MainActivity.class);
    }

    /**
     * p1 matches the local project, p2 has a backup and p3 has none. Online, the header lists the
     * local project by its name and other backed-up projects as id//::genre, so p3 and a second p1
     * entry are absent. Each listed cloud project is cached in ar_data as id//::genre//::name.
     */
    @Test
    public void s9_headerListsProjectsOnlineAndOffline() {
        project("p1", "My Novel", "Fantasy");
        String uid = login("writer@example.org");
        cloudProject(uid, "p1", "My Novel", "Fantasy", true);
        cloudProject(uid, "p2", "Second Book", "Horror", true);
        cloudProject(uid, "p3", "Never Backed Up", "Comedy", false);

        // online: the cloud projects with backups, cached for later
        MainActivity main = start(MainActivity.class);
        List<String> names = names(accountHeader(main.drawer));
        assertTrue(names.toString(), names.contains("My Novel"));
        assertTrue(names.toString(), names.contains("p2//::Horror"));
        assertFalse(names.toString(), names.contains("p3//::Comedy"));
        assertFalse(names.toString(), names.contains("p1//::Fantasy"));
        // Only p2 is cached; p1, shown under its local name, is left out of the set.
        assertEquals(Collections.singleton("p2//::Horror//::Second Book"), data().getStringSet("ar_data", null));
        // a later change under the projects leaves the header as it was
        FirebaseDatabase.getInstance().getReference("databases/" + uid + "/projects/p1/goal").setValue(90000);
        // Idling lets any database listener run; equal names afterwards show the header was filled
        // once, not kept in sync.
        idle();
        assertEquals(names, names(accountHeader(main.drawer)));
        tapHeaderEntry(accountHeader(main.drawer), "p2//::Horror");
        ProjectSwitch switcher = next(main, ProjectSwitch.class);
        // The parts of the entry arrive as three separate extras: id, name and genre.
        assertEquals("p2", switcher.getIntent().getStringExtra("id"));
        assertEquals("Second Book", switcher.getIntent().getStringExtra("name"));
        assertEquals("Horror", switcher.getIntent().getStringExtra("genre"));

        // offline: the cached list, and a tap is refused
        online(false);
        // Emptying the user's tree leaves nothing online to list, so the entry found next must
        // come from the ar_data cache.
        FirebaseDatabase.getInstance().getReference("databases/" + uid).setValue(null);
        MainActivity offline = start(MainActivity.class);
        AccountHeader header = accountHeader(offline.drawer);
        assertTrue(names(header).contains("p2//::Horror"));
        tapHeaderEntry(header, "p2//::Horror");
        assertEquals(offline.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Without login the header offers a login entry, and tapping a project entry opens Login with
     * first_time 0; the -1 default makes a missing extra fail. The Write On PC item, 2, only
     * toasts.
     */
    @Test
    public void s9_withoutLoginHeaderOpensLoginAndWriteOnPcIsRefused() {
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        AccountHeader header = accountHeader(main.drawer);
        assertTrue(names(header).contains(main.getString(R.string.login)));

        tapHeaderEntry(header, "My Novel");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("first_time", -1));

        main.drawer.setSelection(2L, true);
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The alarm must repeat daily, fire at hour 20 in the default time zone and lie in the future,
     * so a run after 20:00 expects the next day's time.
     */
    @Test
    public void s10_dailyReminder() {
        project("p1", "My Novel", "Fantasy");
        MainActivity home = start(MainActivity.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // getSavedIntent exposes the Intent inside the PendingIntent, which is what the alarm
        // would deliver to the receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // onReceive is called directly with the test context rather than waiting for the alarm to
        // go off.
        new AlarmReceiver().onReceive(context(), fired);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("200 words to write today!", shadowOf(posted.get(0)).getContentText().toString());

        // The notification's content Intent is followed to check that a tap returns to the main
        // screen, titled with the current project's name.
        PendingIntent tap = posted.get(0).contentIntent;
        Intent open = shadowOf(tap).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, open);
        assertEquals("My Novel", main.getSupportActionBar().getTitle().toString());
    }

    /**
     * Profile names are string holders. getText resolves a literal or a resource against the
     * context, so the login entry compares as translated text.
     */
    private static List<String> names(AccountHeader header) {
        List<String> names = new ArrayList<>();
        for (IProfile profile : header.getProfiles()) {
            names.add(profile.getName().getText(context()));
        }
        return names;
    }

    /**
     * Replaces the node databases/uid/projects/id with name and genre, adding a one-entry backups
     * map only when backedUp. The header test tells p2 from p3 by that map alone.
     */
    private static void cloudProject(String uid, String id, String name, String genre, boolean backedUp) {
        Map<String, Object> project = new HashMap<>();
        project.put("name", name);
        project.put("genre", genre);
        if (backedUp) {
            project.put("backups", Collections.singletonMap("2024_01_02_03_04_05", true));
        }
        FirebaseDatabase.getInstance().getReference("databases/" + uid + "/projects/" + id).setValue(project);
    }
}
