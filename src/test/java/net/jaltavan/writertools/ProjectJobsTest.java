/*
 * Drives the onboarding and project screens one scenario per test, using the JobTest step helpers
 * to start a screen, type, click and follow the activity it opens next. Each scenario checks its
 * effects in the shared preferences read through data(), in the cloud tree read through
 * cloudValue(), and in the intents the screen starts. State a scenario needs is set up before the
 * screen under test is started: a local project through project(), a signed-in user through
 * login(), and cloud projects through cloudProject(). Steps inside a scenario run in order because
 * later screens are reached from the intent that an earlier click started.
 */
package net.jaltavan.writertools;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.firebase.database.FirebaseDatabase;

import net.jaltavan.writertools.Backup.BackUp;
import net.jaltavan.writertools.Backup.ProgressBackUp;
import net.jaltavan.writertools.Class.LocaleManager;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.OnBoarding.EnableBackup;
import net.jaltavan.writertools.OnBoarding.LanguageSelect;
import net.jaltavan.writertools.Project.CreateProject;
import net.jaltavan.writertools.Project.EditProject;
import net.jaltavan.writertools.Project.ProjectManagement.ProjectManagement;
import net.jaltavan.writertools.Project.ProjectSelect;
import net.jaltavan.writertools.Project.ProjectSwitch;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2-S8: language, onboarding, login, creating, editing, choosing and switching projects. */
public class ProjectJobsTest extends JobTest {

    @Test
    public void s2_pickLanguage() {
        // The language list is expected as the screen MainActivity opens first on a fresh install.
        LanguageSelect select = next(start(MainActivity.class), LanguageSelect.class);
        RecyclerView list = select.findViewById(R.id.rv);
        // A RecyclerView creates no view holders until it has been measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(0, 0);
        // The tall height lets the first rows be bound, so the holder at position 2 exists.
        list.layout(0, 0, 480, 4000);
        // "de" is the third entry of pref_languages_abbreviation
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Lets the posted work of the click run before the stored language is read.
        idle();

        assertEquals("de", LocaleManager.getLanguage(context()));
        // The chosen locale must already be applied to the next screen's resources, not only
        // stored.
        EnableBackup enable = next(select, EnableBackup.class);
        assertEquals("de", enable.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void s3_enableBackupButtons() {
        EnableBackup enable = start(EnableBackup.class);
        // Both buttons pass first_time 1, so the screen they open knows it is part of onboarding.
        click(enable, R.id.button_setup);
        Intent setup = shadowOf(enable).getNextStartedActivity();
        assertEquals(CreateProject.class.getName(), setup.getComponent().getClassName());
        // The default of 0 makes the assertion fail when the extra is missing.
        assertEquals(1, setup.getIntExtra("first_time", 0));

        click(enable, R.id.button_login);
        Intent login = shadowOf(enable).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("first_time", 0));
    }

    @Test
    public void s3_firstSetUpCannotBeLeft() {
        CreateProject create = start(CreateProject.class, new Intent(context(), CreateProject.class).putExtra("first_time", 1));
        // On first set-up, back asks for confirmation; the positive button confirms leaving.
        create.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Leaving is refused with a toast, no other screen is started and the activity stays open.
        assertEquals(create.getString(R.string.setup_a_project_atleast_once), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(create.isFinishing());
    }

    @Test
    public void s4_login() {
        Login login = start(Login.class, new Intent(context(), Login.class).putExtra("first_time", 1));
        type(login, R.id.email, "writer@example.org");
        type(login, R.id.password, "secret");
        click(login, R.id.button);

        // The login is expected to store the signed-in user's id; only its length of 28 characters
        // is checked.
        String uid = data().getString("user_id", null);
        assertEquals(28, uid.length());
        next(login, ProjectSelect.class);
    }

    @Test
    public void s4_loginRefusesEmptyPassword() {
        Login login = start(Login.class, new Intent(context(), Login.class).putExtra("first_time", 1));
        type(login, R.id.email, "writer@example.org");
        // The password field is left empty on purpose.
        click(login, R.id.button);

        assertNull(data().getString("user_id", null));
        // Only the start of the toast is compared, so text appended after the message does not
        // break the test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(login.getString(R.string.please_fill_in_the_required_fields)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void s5_createProject() {
        // An older project with ideas and a plotting book under "0" exists, so the test can show
        // that creating a new project clears them.
        project("p1", "Old Book", "General");
        String uid = login("writer@example.org");
        DBHelperIdeas ideas = new DBHelperIdeas(context());
        ideas.insertIdea("Old idea", "from the old book", "", "0");
        ideas.close();
        new DBHelperBookPlotting(context()).insertBook("Old Book", "General", "50000", "0");

        // as ProgressBackUp opens it after backing up the current project: no extras
        CreateProject create = start(CreateProject.class);
        click(create, R.id.genre);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        assertEquals(create.getString(R.string.fantasy), textOf(create, R.id.genre));
        type(create, R.id.name, "The Long Night");
        type(create, R.id.writing_goal, "90000");
        type(create, R.id.already_written, "1500");
        click(create, R.id.button);

        String id = data().getString("book_id", null);
        // Only the prefix derived from the name is fixed; whatever follows it is accepted.
        assertTrue(id, id.startsWith("the_long_night_"));
        assertEquals("The Long Night", data().getString("book", null));
        assertEquals("Fantasy", data().getString("genre", null));
        // Locally the goal and written counts are stored as ints, while the cloud copy below holds
        // them as strings.
        assertEquals(90000, data().getInt("writingGoal", 0));
        assertEquals(1500, data().getInt("alreadyWritten", 0));
        // The project is mirrored under the signed-in user's node, keyed by the same book_id.
        String node = "databases/" + uid + "/projects/" + id;
        assertEquals("The Long Night", cloudValue(node + "/name"));
        assertEquals("Fantasy", cloudValue(node + "/genre"));
        assertEquals("1500", cloudValue(node + "/words_already_written"));
        assertEquals("90000", cloudValue(node + "/writing_goal"));
        // Creating a project outside first set-up leaves no ideas or plotting books under "0".
        assertEquals(0, new DBHelperIdeas(context()).numberOfRows("0"));
        assertEquals(0, new DBHelperBookPlotting(context()).numberOfRows("0"));

        MainActivity main = next(create, MainActivity.class);
        // The new project's name becomes the main screen's title.
        assertEquals("The Long Night", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void s5_firstProjectRefusesBadInputThenKeepsLocalData() {
        // A local idea exists before the first project, to show that first set-up keeps it.
        DBHelperIdeas ideas = new DBHelperIdeas(context());
        ideas.insertIdea("Early idea", "", "", "0");
        ideas.close();
        CreateProject create = start(CreateProject.class, new Intent(context(), CreateProject.class).putExtra("first_time", 1));
        String refused = create.getString(R.string.please_fill_in_the_required_fields);

        // With no name the project is refused with the required-fields toast.
        click(create, R.id.button);                      // no name
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(refused));
        type(create, R.id.name, "First");
        // A goal of 0 counts as missing, as the second refusal shows.
        type(create, R.id.writing_goal, "0");
        // Clears the earlier toast so the next assertion can only pass on a toast raised by the
        // second click.
        ShadowToast.reset();
        click(create, R.id.button);                      // no goal
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(refused));
        // Neither refusal stored a project or opened a screen.
        assertNull(data().getString("book_id", null));
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.writing_goal, "1000");
        click(create, R.id.button);
        assertEquals("First", data().getString("book", null));
        // No genre was picked, so the default General is stored.
        assertEquals("General", data().getString("genre", null));
        assertNull(cloudValue("databases"));                  // not logged in: nothing mirrored
        // Unlike a later project, the first one keeps the idea under "0".
        assertEquals(1, new DBHelperIdeas(context()).numberOfRows("0"));
        next(create, MainActivity.class);
    }

    @Test
    public void s6_editProject() {
        project("p1", "Old Title", "General");
        String uid = login("writer@example.org");
        ProjectManagement management = start(ProjectManagement.class);
        // The edit screen is opened from the management screen's edit menu item, and must show the
        // current title.
        management.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditProject edit = next(management, EditProject.class);
        assertEquals("Old Title", textOf(edit, R.id.name));

        type(edit, R.id.name, "New Title");
        type(edit, R.id.writing_goal, "70000");
        click(edit, R.id.genre);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // Editing keeps the project id p1 and only changes the stored fields.
        assertEquals("p1", data().getString("book_id", null));
        assertEquals("New Title", data().getString("book", null));
        assertEquals("Horror", data().getString("genre", null));
        assertEquals(70000, data().getInt("writingGoal", 0));
        String node = "databases/" + uid + "/projects/p1";
        assertEquals("New Title", cloudValue(node + "/name"));
        assertEquals("Horror", cloudValue(node + "/genre"));
        assertEquals("70000", cloudValue(node + "/writing_goal"));
        // The written count was not edited and is still mirrored, as "0".
        assertEquals("0", cloudValue(node + "/words_already_written"));
        next(edit, MainActivity.class);
    }

    @Test
    public void s7_chooseCloudProject() {
        // Logs in through the first-time screen, not login(), because this path leads on to
        // ProjectSelect.
        Login login = start(Login.class, new Intent(context(), Login.class).putExtra("first_time", 1));
        type(login, R.id.email, "writer@example.org");
        type(login, R.id.password, "secret");
        click(login, R.id.button);
        String uid = data().getString("user_id", null);
        // The cloud projects are written before ProjectSelect is built from the login's started
        // intent.
        cloudProject(uid, "p2", "Second Book", "Horror", true);
        cloudProject(uid, "p3", "Never Backed Up", "Comedy", false);

        ProjectSelect select = next(login, ProjectSelect.class);
        ListView list = select.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only the project with a backups child is listed; p3 was written without one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Second Book", list.getAdapter().getItem(0));
        // The row's view is passed as well as its position, as a real tap would give.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        BackUp backUp = next(select, BackUp.class);
        Intent opened = backUp.getIntent();
        assertEquals("p2", opened.getStringExtra("id"));
        assertEquals("Horror", opened.getStringExtra("genre"));
        // The counts come from the values cloudProject() writes for every project.
        assertEquals("2000", opened.getStringExtra("already_written"));
        assertEquals("60000", opened.getStringExtra("writing_goal"));
        // The backup screen opened from the project list shows its switch text and the
        // select-a-backup title.
        assertEquals(View.VISIBLE, backUp.findViewById(R.id.text_switch).getVisibility());
        assertEquals(backUp.getString(R.string.select_a_backup), backUp.getTitle().toString());

        // The add button starts a new project as first set-up, marked as one of several projects.
        click(select, R.id.fab);
        Intent create = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateProject.class.getName(), create.getComponent().getClassName());
        assertEquals(1, create.getIntExtra("first_time", 0));
        assertEquals(1, create.getIntExtra("multiple_projects", 0));
    }

    @Test
    public void s8_switchProject() {
        project("p1", "My Novel", "Fantasy");
        String uid = login("writer@example.org");
        cloudProject(uid, "p2", "Second Book", "Horror", true);
        // The switch screen opens for p2 while p1 is the current local project.
        ProjectSwitch switcher = start(ProjectSwitch.class, switchIntent());
        assertEquals("Second Book", textOf(switcher, R.id.title));

        click(switcher, R.id.switch_with_backup);
        // Confirms the dialog that the switch-with-backup button opens.
        tapDialogButton(DialogAction.POSITIVE);
        Intent backupFirst = shadowOf(switcher).getNextStartedActivity();
        assertEquals(ProgressBackUp.class.getName(), backupFirst.getComponent().getClassName());
        // Switching with backup first opens ProgressBackUp, carrying p2's id and counts along with
        // a redirect value of "3".
        assertEquals("3", backupFirst.getStringExtra("redirect"));
        assertEquals("p2", backupFirst.getStringExtra("id"));
        assertEquals("2000", backupFirst.getStringExtra("already_written"));
        assertEquals("60000", backupFirst.getStringExtra("writing_goal"));

        click(switcher, R.id.switch_without_backup);
        tapDialogButton(DialogAction.POSITIVE);
        Intent direct = shadowOf(switcher).getNextStartedActivity();
        // Switching without backup goes straight to BackUp for p2, flagged by the switch extra.
        assertEquals(BackUp.class.getName(), direct.getComponent().getClassName());
        assertEquals("p2", direct.getStringExtra("id"));
        assertEquals("Second Book", direct.getStringExtra("name"));
        assertEquals(1, direct.getIntExtra("switch", 0));

        // delete: "yes" and then "yes, bomb it" are the negative buttons
        switcher.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        tapDialogButton(DialogAction.NEGATIVE);
        // After both confirmations the whole p2 node is gone from the cloud.
        assertNull(cloudValue("databases/" + uid + "/projects/p2"));
        assertTrue(switcher.isFinishing());
        // The screen closes and MainActivity is the next screen.
        next(switcher, MainActivity.class);
    }

    @Test
    public void s8_switchRefusedOfflineAndDeleteCancelled() {
        project("p1", "My Novel", "Fantasy");
        String uid = login("writer@example.org");
        cloudProject(uid, "p2", "Second Book", "Horror", true);
        ProjectSwitch switcher = start(ProjectSwitch.class, switchIntent());

        // With the network reported as down, the switch is refused with a toast and no screen is
        // started.
        online(false);
        click(switcher, R.id.switch_without_backup);
        tapDialogButton(DialogAction.POSITIVE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(switcher).getNextStartedActivity());

        switcher.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        // The first warning is passed, the second declined, so p2 must stay in the cloud and the
        // screen stay open.
        tapDialogButton(DialogAction.POSITIVE);             // "no" at the final warning
        assertEquals("Second Book", cloudValue("databases/" + uid + "/projects/p2/name"));
        assertFalse(switcher.isFinishing());
    }

    /** As the drawer header puts it for a tapped project. */
    private static Intent switchIntent() {
        // Carries the id, name and genre of p2 as written by cloudProject().
        return new Intent(context(), ProjectSwitch.class).putExtra("id", "p2")
                .putExtra("name", "Second Book").putExtra("genre", "Horror");
    }

    /**
     * Writes a whole project node for the user, with fixed counts of "2000" written and "60000"
     * goal that the scenarios assert on.
     */
    private static void cloudProject(String uid, String id, String name, String genre, boolean backedUp) {
        Map<String, Object> project = new HashMap<>();
        project.put("name", name);
        project.put("genre", genre);
        project.put("words_already_written", "2000");
        project.put("writing_goal", "60000");
        // The backups child decides whether ProjectSelect lists the project, as s7 shows with p3.
        if (backedUp) {
            Map<String, Object> backups = new HashMap<>();
            backups.put("2024_01_02_03_04_05", true);
            project.put("backups", backups);
        }
        // setValue replaces anything already stored at that node.
        FirebaseDatabase.getInstance().getReference("databases/" + uid + "/projects/" + id).setValue(project);
    }
}
