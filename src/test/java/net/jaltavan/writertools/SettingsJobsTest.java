/*
 * Checks each row of the settings screen, reached as a user would through the main screen's
 * drawer. Each test taps a row in the preference list and then asserts on stored preferences, the
 * signed-in user, chapter word counts, themes or the activities the screen starts. The private
 * step methods at the end find the settings fragment, tap a row by its preference key, unwrap the
 * mail inside an e-mail chooser and read whether a theme is light. NoExit lets the language test
 * survive the process restart that the screen triggers.
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mikepenz.aboutlibraries.ui.LibsActivity;

import net.jaltavan.writertools.Alpha.AlphaHome;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Settings.FragmentSettings;
import net.jaltavan.writertools.Settings.Settings;
import net.jaltavan.writertools.Trash.Trash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** ST1-ST7: the settings screen. */
public class SettingsJobsTest extends JobTest {

    @Before
    public void aProject() {
        // Every test starts with local project p1 as the current project.
        project("p1", "My Novel", "Fantasy");
    }

    @Test
    public void st1_languageIsStoredAndTheAppRestartsIntoMainActivity() {
        Settings settings = fromDrawer().get();
        assertEquals("English", pref(settings, "language_select").getSummary().toString());
        tap(settings, "language_select");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Entry 2 of the language dialog is expected to be German.
        assertEquals("Deutsch (German)", dialog.getListView().getAdapter().getItem(2).toString());
        // ProcessPhoenix ends the process once the restart is on its way; here that exit is stopped
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // Choosing German stores the language and hands a restart to ProcessPhoenix, whose
            // exit call reaches NoExit.checkExit.
            dialog.getListView().performItemClick(null, 2, 2);
            idle();
            // Reached only if no exit was requested, which means no restart was started.
            fail("the process was not restarted");
        } catch (SecurityException exit) {
            // Status 0 is the exit the restart requests.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("de", data().getString("language", null));
        assertTrue(settings.isFinishing());
        Intent phoenix = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        // ProcessPhoenix carries the intents to start after the restart in this extra; exactly
        // one, for MainActivity, is expected.
        ArrayList<Intent> restart = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(1, restart.size());
        assertEquals(MainActivity.class.getName(), restart.get(0).getComponent().getClassName());

        // Starting that intent stands for the restarted app, which must now show German resources
        // and the German summary.
        MainActivity main = start(MainActivity.class, restart.get(0));
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch (German)", pref(fromDrawer().get(), "language_select").getSummary().toString());
    }

    @Test
    public void st2_feedbackAndTranslationMails() {
        Settings settings = fromDrawer().get();
        tap(settings, "feedback_button");
        Intent mail = mail(settings);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback Writer Tools", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must contain the version line, and the message shows the whole body when it
        // does not.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0\n"));

        tap(settings, "translate_button");
        mail = mail(settings);
        assertEquals("translate@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Writer Tools Translations", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void st3_logOutAndLogIn() {
        // The test starts signed in, so the logout row shows the logout title.
        String uid = login("writer@example.org");
        assertNotNull(uid);
        Settings settings = fromDrawer().get();
        assertEquals(settings.getString(R.string.logout), pref(settings, "logout_button").getTitle().toString());
        tap(settings, "logout_button");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out removes the stored user id as well as the Firebase user, then returns to
        // MainActivity.
        assertFalse(data().contains("user_id"));
        assertTrue(settings.isFinishing());
        next(settings, MainActivity.class);

        // A fresh settings screen, so the row now reads as login.
        ActivityController<Settings> again = fromDrawer();
        assertEquals(settings.getString(R.string.login), pref(again.get(), "logout_button").getTitle().toString());
        tap(again.get(), "logout_button");
        Login login = next(again.get(), Login.class);
        // The default of -1 shows that first_time is present and set to 0, so the login does not
        // act as onboarding.
        assertEquals(0, login.getIntent().getIntExtra("first_time", -1));
        type(login, R.id.email, "writer@example.org");
        type(login, R.id.password, "secret");
        click(login, R.id.button);
        assertEquals(uid, data().getString("user_id", null));
        assertTrue(login.isFinishing());
        // The title is checked only after a pause and resume, so the screen is expected to refresh
        // it when it comes back.
        again.pause().resume();
        assertEquals(settings.getString(R.string.logout), pref(again.get(), "logout_button").getTitle().toString());
    }

    @Test
    public void st4_automaticWordCountSwitch() {
        DBHelperChapters chapters = new DBHelperChapters(context());
        // Chapter One starts with 5 and Two with 0; these are the counts the automatic mode is
        // expected to show.
        chapters.insertChapter("One", "", "5", "0");
        chapters.insertChapter("Two", "", "0", "0");
        String one = chapters.getAllId("0").get(0);
        String two = chapters.getAllId("0").get(1);
        // Typed counts of 200 and 40 are set so the two modes give different lists.
        chapters.updateManualWord(one, "200");
        chapters.updateManualWord(two, "40");
        ContentValues text = new ContentValues();
        text.put("written_text", "<p>It was a dark night</p>");
        // Writes the text directly; it has five words, so the automatic count for One is 5, and
        // Two, with no text, counts 0.
        chapters.getWritableDatabase().update("chapters", text, "id = ?", new String[]{one});

        Settings settings = fromDrawer().get();
        SwitchPreference auto = (SwitchPreference) pref(settings, "auto_count_switch");
        // The automatic count is on by default.
        assertTrue(auto.isChecked());
        // off: the typed counts are shown
        tap(settings, "auto_count_switch");
        assertFalse(auto.isChecked());
        // The stored switch value is read with a default unlike the expected one, so a missing key
        // fails.
        assertEquals(0, data().getInt("auto_count", 1));
        assertEquals(Arrays.asList("200", "40"), chapters.getAllWords("0"));

        // on: the typed counts are kept aside and each chapter is counted from its text (none: 0)
        tap(settings, "auto_count_switch");
        assertTrue(auto.isChecked());
        assertEquals(1, data().getInt("auto_count", 0));
        assertEquals(Arrays.asList("5", "0"), chapters.getAllWords("0"));
        assertEquals(Arrays.asList("200", "40"), chapters.getAllManualWords("0"));
    }

    @Test
    public void st5_darkModeIsRefusedWithoutPro() {
        Settings settings = fromDrawer().get();
        Preference dark = pref(settings, "dark_mode_switch");
        // Without pro the dark-mode row is disabled, its summary says pro is required, and a tap
        // stores nothing and starts nothing.
        assertFalse(dark.isEnabled());
        assertEquals(settings.getString(R.string.pro_required), dark.getSummary().toString());
        tap(settings, "dark_mode_switch");
        assertFalse(data().contains("night_mode"));
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The main screen keeps its light theme.
        assertTrue(light(start(MainActivity.class)));
    }

    @Test
    public void st5_darkModeWithPro() {
        buyPro();
        assertEquals(1, data().getInt("pro", 0));
        Settings settings = fromDrawer().get();
        assertTrue(light(settings));
        assertTrue(pref(settings, "dark_mode_switch").isEnabled());
        tap(settings, "dark_mode_switch");
        assertEquals(1, data().getInt("night_mode", 0));
        assertTrue(settings.isFinishing());
        // Turning dark mode on closes settings; MainActivity, settings, the trash and AlphaHome
        // must all open dark afterwards.
        assertFalse(light(next(settings, MainActivity.class)));
        assertFalse(light(fromDrawer().get()));
        assertFalse(light(start(Trash.class)));
        assertFalse(light(start(AlphaHome.class)));
    }

    @Test
    public void st6_versionAndAboutLibraries() {
        Settings settings = fromDrawer().get();
        // The version row shows 1.0, and the about row opens the library list titled with the
        // app's about text.
        assertEquals("1.0", pref(settings, "app_version").getSummary().toString());
        tap(settings, "about_app");
        LibsActivity about = next(settings, LibsActivity.class);
        assertEquals(settings.getString(R.string.more_about_app), about.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void st7_projectIdOpensAlphaHome() {
        Settings settings = fromDrawer().get();
        // The project id row shows the current id and opens AlphaHome, which shows the same id.
        assertEquals("p1", pref(settings, "project_id").getSummary().toString());
        tap(settings, "project_id");
        AlphaHome alpha = next(settings, AlphaHome.class);
        assertEquals("p1", ((TextView) alpha.findViewById(R.id.project_id)).getText().toString());
    }

    // ---- steps ----

    private static ActivityController<Settings> fromDrawer() {
        MainActivity main = start(MainActivity.class);
        // Selects the drawer item with identifier 14 and fires its listener; the assertion checks
        // that it starts Settings.
        main.drawer.setSelection(14L, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        // Builds the settings screen from that intent, so it opens as the drawer would open it,
        // and runs it through setup.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
        idle();
        return controller;
    }

    private static FragmentSettings fragment(Settings settings) {
        // The preferences live in a framework fragment, so the framework fragment manager is used,
        // not the support one.
        return (FragmentSettings) settings.getFragmentManager().findFragmentById(R.id.prefFrame);
    }

    private static Preference pref(Settings settings, String key) {
        // Returns null when no preference has that key.
        return fragment(settings).findPreference(key);
    }

    /** A tap on the preference's row in the settings list. */
    private static void tap(Settings settings, String key) {
        // Looks the row up by key because its position in the list depends on which rows come
        // before it.
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not preferences or have another key are skipped.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Clicks through the list with the row's view, position and id, as a touch on the
                // row would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Lets work posted by the click run before the caller asserts.
                idle();
                return;
            }
        }
        // Reached only when no row has the key.
        fail("no row " + key);
    }

    /** The mail in the e-mail client chooser that the screen opened last. */
    private static Intent mail(Activity activity) {
        // Takes the last started intent, which must be a chooser titled with the choose-client
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.choose_email_client), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The wrapped intent is a send of type message/rfc822, which the callers read the address,
        // subject and body from.
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }

    /** Whether the screen's theme is a light one. */
    private static boolean light(Activity activity) {
        TypedValue value = new TypedValue();
        // The attribute must resolve; a theme without it fails here rather than counting as dark.
        assertTrue(activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true));
        // A boolean attribute resolves to data that is nonzero for true.
        return value.data != 0;
    }

    /** Refuses the process exit and allows everything else. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message so the test can check which exit was requested.
            throw new SecurityException("exit " + status);
        }
    }
}
