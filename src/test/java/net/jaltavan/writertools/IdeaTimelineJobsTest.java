/*
 * Drives the Ideas and Timeline list screens under Robolectric. Rows are seeded through the
 * database helpers, each screen is opened from the drawer, and rows are read back from the
 * recycler view by text view id. Creating and editing go through the save menu item of the create
 * or edit screen, after which the list controller is paused and resumed so it reloads. Tapping a
 * row opens a material dialog whose negative button edits and whose neutral button asks about
 * trash. Trashing moves a row from flag "0" to "1" rather than deleting it.
 */
package net.jaltavan.writertools;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;

import me.gujun.android.taggroup.TagGroup;

import net.jaltavan.writertools.Modules.IdeasM.CreateIdea;
import net.jaltavan.writertools.Modules.IdeasM.Database.DBHelperIdeas;
import net.jaltavan.writertools.Modules.IdeasM.EditIdea;
import net.jaltavan.writertools.Modules.IdeasM.Ideas;
import net.jaltavan.writertools.Modules.TimelineM.CreateTimelineItem;
import net.jaltavan.writertools.Modules.TimelineM.Database.DBHelperTimeline;
import net.jaltavan.writertools.Modules.TimelineM.EditTimelineItem;
import net.jaltavan.writertools.Modules.TimelineM.Timeline;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IdeaTimelineJobsTest extends JobTest {

    // ---- ideas ----

    @Test
    public void id1_listAndSearchIdeas() throws Exception {
        // The arguments are name, description, tags and trash flag; "0" rows are listed, "1" rows
        // are in the trash.
        DBHelperIdeas db = new DBHelperIdeas(context());
        db.insertIdea("", "A lighthouse keeper", "sea, mystery", "0");
        db.insertIdea("", "Twins swap lives", "family", "0");
        db.insertIdea("", "Stolen map", "treasure, sea", "0");
        Ideas ideas = openFromDrawer(9L, Ideas.class).get();
        RecyclerView rv = ideas.findViewById(R.id.rv);
        // Rows show each idea's description in the name view, in insertion order.
        assertEquals(asList("A lighthouse keeper", "Twins swap lives", "Stolen map"), rowTexts(rv, R.id.material_drawer_name));

        // Search ignores case: SEA matches tags stored in lower case. The last argument is the row
        // count expected after filtering.
        searchThroughOptionsMenu(ideas, "SEA", rv, 2); // matches the tags
        assertEquals(asList("A lighthouse keeper", "Stolen map"), rowTexts(rv, R.id.material_drawer_name));
        searchThroughOptionsMenu(ideas, "swap", rv, 1); // matches the text
        assertEquals(asList("Twins swap lives"), rowTexts(rv, R.id.material_drawer_name));
    }

    @Test
    public void id2_createIdeaWithTags() {
        ActivityController<Ideas> list = openFromDrawer(9L, Ideas.class);
        // The empty view is visible before any idea exists.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty).getVisibility());
        click(list.get(), R.id.fab);
        CreateIdea create = next(list.get(), CreateIdea.class);
        type(create, R.id.name, "Keeper");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(create.isFinishing()); // the description is required
        // The toast names the field that is missing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(create.getString(R.string.description)));
        type(create, R.id.description, "A lighthouse keeper");
        type(create, R.id.tags, "sea, mystery");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(create.isFinishing());

        // Pausing and resuming makes the list reload from the database, and idling lets that
        // finish.
        list.pause().resume();
        idle();
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("A lighthouse keeper"), rowTexts(rv, R.id.material_drawer_name));
        // The stored tag string is split into chips at the comma, without the space.
        TagGroup tags = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_group);
        assertEquals(asList("sea", "mystery"), asList(tags.getTags()));
    }

    @Test
    public void id3_showAndEditIdea() {
        // The idea has a name, Keeper. The list row and dialog show the description, while the
        // edit screen shows the name and tags.
        DBHelperIdeas db = new DBHelperIdeas(context());
        db.insertIdea("Keeper", "A lighthouse keeper", "sea", "0");
        ActivityController<Ideas> list = openFromDrawer(9L, Ideas.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        tapRecyclerRow(rv, 0);
        assertEquals("A lighthouse keeper", latestMaterialDialog().getContentView().getText().toString());
        tapDialogButton(DialogAction.NEGATIVE);
        EditIdea edit = next(list.get(), EditIdea.class);
        assertEquals("Keeper", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("sea", ((TextView) edit.findViewById(R.id.tags)).getText().toString());
        // An empty description must block saving here too, as in the create screen.
        type(edit, R.id.description, "");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(edit.isFinishing());
        type(edit, R.id.description, "A keeper finds a boat");
        type(edit, R.id.tags, "sea, boat");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        list.pause().resume();
        idle();
        assertEquals(asList("A keeper finds a boat"), rowTexts(rv, R.id.material_drawer_name));
        // The tags are read back through the first listed id, so the edit is checked in the
        // database and not only on screen.
        assertEquals("sea, boat", db.getTag(db.getAllId("0").get(0)));
    }

    /**
     * In the trash question the positive button means no and the negative means yes; the
     * assertions pin that mapping.
     */
    @Test
    public void id4_moveIdeaToTrash() {
        DBHelperIdeas db = new DBHelperIdeas(context());
        db.insertIdea("", "A lighthouse keeper", "", "0");
        db.insertIdea("", "Stolen map", "", "0");
        Ideas ideas = openFromDrawer(9L, Ideas.class).get();
        RecyclerView rv = ideas.findViewById(R.id.rv);
        tapRecyclerRow(rv, 0);
        tapDialogButton(DialogAction.NEUTRAL);
        tapDialogButton(DialogAction.POSITIVE); // "no"
        // Both ideas remain unflagged after answering no.
        assertEquals(2, db.getAllId("0").size());
        tapRecyclerRow(rv, 0);
        tapDialogButton(DialogAction.NEUTRAL);
        tapDialogButton(DialogAction.NEGATIVE); // "yes"
        assertEquals(asList("Stolen map"), rowTexts(rv, R.id.material_drawer_name));
        // A trashed idea keeps its description under flag "1".
        assertEquals(asList("A lighthouse keeper"), db.getAllDescriptions("1"));
    }

    /**
     * Both a file that is not a database and a database lacking the ideas table must lead to an
     * empty list that still works.
     */
    @Test
    public void id5_corruptIdeasDatabaseIsReset() throws Exception {
        // a file that is no database at all
        File file = context().getDatabasePath("ideas.db");
        // The databases folder may not exist yet in a fresh test context.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("this is not a database, just some text".getBytes("UTF-8"));
        }
        assertIdeasStartEmptyAndWork();

        // a database of the same version without the ideas table
        file.delete();
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(file, null);
        other.execSQL("create table notes (id integer primary key, text text)");
        // Setting the version means SQLiteOpenHelper calls neither onCreate nor onUpgrade if its
        // version is also 1, so the missing table is met at query time.
        other.setVersion(1);
        other.close();
        assertIdeasStartEmptyAndWork();
    }

    /**
     * Expects the empty view, creates one idea and checks it is listed. Destroying the controller
     * at the end closes the screen before the next round reuses the database file.
     */
    private void assertIdeasStartEmptyAndWork() {
        ActivityController<Ideas> list = openFromDrawer(9L, Ideas.class);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty).getVisibility());
        click(list.get(), R.id.fab);
        CreateIdea create = next(list.get(), CreateIdea.class);
        type(create, R.id.description, "A new start");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        list.pause().resume();
        idle();
        assertEquals(asList("A new start"), rowTexts(list.get().findViewById(R.id.rv), R.id.material_drawer_name));
        list.pause().stop().destroy();
    }

    // ---- timeline ----

    @Test
    public void tl1_listSearchReorderTimeline() throws Exception {
        // Each event is a name and a description, here a year and an event.
        DBHelperTimeline db = new DBHelperTimeline(context());
        db.insertTimeline("1850", "War begins");
        db.insertTimeline("1855", "The siege");
        db.insertTimeline("1860", "Peace treaty, war ends");
        ActivityController<Timeline> list = openFromDrawer(4L, Timeline.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("1850", "1855", "1860"), rowTexts(rv, R.id.material_drawer_name));
        assertEquals(asList("War begins", "The siege", "Peace treaty, war ends"), rowTexts(rv, R.id.material_drawer_description));

        searchThroughOptionsMenu(list.get(), "war", rv, 2);
        assertEquals(asList("1850", "1860"), rowTexts(rv, R.id.material_drawer_name));
        // touchCallback is read by reflection by its field name. Long-press drag is off while a
        // search filter is active, so a filtered list cannot be reordered.
        SimpleDragCallback drag = ReflectionHelpers.getField(list.get(), "touchCallback");
        assertFalse(drag.isLongPressDragEnabled());
        // An empty query brings all three rows back before dragging.
        searchThroughOptionsMenu(list.get(), "", rv, 3);

        // Moving row 2 to 0 gives 1860, 1850, 1855. Moving row 1 to 2 then gives 1860, 1855, 1850,
        // the order checked after reopening.
        dragRow(list.get(), rv, 2, 0);
        dragRow(list.get(), rv, 1, 2);
        list.pause().stop().destroy();
        // A fresh screen shows the order was saved, not only displayed.
        rv = openFromDrawer(4L, Timeline.class).get().findViewById(R.id.rv);
        assertEquals(asList("1860", "1855", "1850"), rowTexts(rv, R.id.material_drawer_name));
    }

    @Test
    public void tl2_createEvent() {
        ActivityController<Timeline> list = openFromDrawer(4L, Timeline.class);
        click(list.get(), R.id.fab);
        CreateTimelineItem create = next(list.get(), CreateTimelineItem.class);
        type(create, R.id.description, "no name");
        // Unlike ideas, a timeline event needs a name, so a description alone must not save.
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(create.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(create.getString(R.string.name)));
        type(create, R.id.name, "1850");
        type(create, R.id.description, "War begins");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(create.isFinishing());

        list.pause().resume();
        idle();
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("1850"), rowTexts(rv, R.id.material_drawer_name));
        assertEquals(asList("War begins"), rowTexts(rv, R.id.material_drawer_description));
    }

    /**
     * The same check runs for each list screen with its own create screen.
     */
    @Test
    public void id2_tl2_createExtraOpensTheCreateScreenOnce() {
        createExtraOpensOnce(Ideas.class, CreateIdea.class);
        createExtraOpensOnce(Timeline.class, CreateTimelineItem.class);
    }

    @Test
    public void tl3_showAndEditEvent() {
        DBHelperTimeline db = new DBHelperTimeline(context());
        db.insertTimeline("1850", "War begins");
        db.insertTimeline("1855", "The siege");
        ActivityController<Timeline> list = openFromDrawer(4L, Timeline.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        tapRecyclerRow(rv, 1);
        // Title and content both carry a trailing space, which the exact comparison includes.
        assertEquals("1855 ", latestMaterialDialog().getTitleView().getText().toString());
        assertEquals("The siege ", latestMaterialDialog().getContentView().getText().toString());
        tapDialogButton(DialogAction.NEGATIVE);
        EditTimelineItem edit = next(list.get(), EditTimelineItem.class);
        assertEquals("1855", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        type(edit, R.id.name, "1856");
        type(edit, R.id.description, "The long siege");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        list.pause().resume();
        idle();
        // The edited event keeps its place, so 1856 stays second.
        assertEquals(asList("1850", "1856"), rowTexts(rv, R.id.material_drawer_name));
        assertEquals(asList("War begins", "The long siege"), rowTexts(rv, R.id.material_drawer_description));
    }

    @Test
    public void tl4_moveEventToTrash() {
        DBHelperTimeline db = new DBHelperTimeline(context());
        db.insertTimeline("1850", "War begins");
        db.insertTimeline("1855", "The siege");
        Timeline timeline = openFromDrawer(4L, Timeline.class).get();
        RecyclerView rv = timeline.findViewById(R.id.rv);
        tapRecyclerRow(rv, 1);
        tapDialogButton(DialogAction.NEUTRAL);
        // Negative answers yes here as well, so the event goes to the trash.
        tapDialogButton(DialogAction.NEGATIVE);
        assertEquals(asList("1850"), rowTexts(rv, R.id.material_drawer_name));
        // getAllNames with flag "1" lists only the trashed event.
        assertEquals(asList("1855"), db.getAllNames("1"));
    }

    // ---- steps ----
}
