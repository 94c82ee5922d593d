/*
 * Robolectric tests that drive the chapter and scene screens as a user would. Each test seeds
 * chapters and scenes through the database helpers, opens the chapter list from drawer item 6L,
 * then taps rows, menu items and dialog buttons and reads the rows back from the RecyclerView. In
 * the chapter helper, "0" selects live chapters and "1" trashed ones, as the asserts on getAllId
 * show. Many tests destroy a screen and open a fresh one, so what they assert must come from
 * storage and not from an adapter still in memory. openChapter finds a chapter's row through the
 * list's array_list_id, so it depends on that list holding ids in row order.
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;

import net.jaltavan.writertools.Modules.ChaptersM.Chapters;
import net.jaltavan.writertools.Modules.ChaptersM.CreateChapter;
import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.ChaptersM.EditChapter;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.CreateScene;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Database.DBHelperScenes;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.EditScene;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.FragmentAbout;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.FragmentScenes;
import net.jaltavan.writertools.Modules.ChaptersM.Scenes.Scenes;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every chapter test reaches the list the same way, through drawer item 6L, so a change to that
 * drawer id breaks each of them.
 */
public class ChapterJobsTest extends JobTest {

    @Test
    public void cp1_listSearchReorderChapters() throws Exception {
        // Rows are seeded in this order, and the list shows them in the same order before any drag
        // or search.
        chapter("Storm", "ship leaves");
        chapter("Island", "the wreck");
        chapter("Rescue", "a ship comes");
        ActivityController<Chapters> list = openFromDrawer(6L, Chapters.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("Storm", "Island", "Rescue"), rowTexts(rv, R.id.material_drawer_name));

        // search on name or description, case-insensitive; dragging is off while a query is typed
        searchThroughOptionsMenu(list.get(), "SHIP", rv, 2);
        // The query "SHIP" keeps Storm ("ship leaves") and Rescue ("a ship comes") and drops
        // Island ("the wreck"), so an upper-case query matches a lower-case description.
        assertEquals(asList("Storm", "Rescue"), rowTexts(rv, R.id.material_drawer_name));
        // The drag callback is read from the activity's touchCallback field by reflection, so the
        // test checks the long-press switch itself rather than trying a drag.
        SimpleDragCallback drag = ReflectionHelpers.getField(list.get(), "touchCallback");
        assertFalse(drag.isLongPressDragEnabled());
        // Clearing the query brings all three rows back, and the drags below depend on that
        // because they use positions in the full list.
        searchThroughOptionsMenu(list.get(), "", rv, 3);

        // drag Storm below Rescue, then Rescue to the top; the order survives reopening
        dragRow(list.get(), rv, 0, 2);
        // Traced: dragging 0 to 2 turns [Storm, Island, Rescue] into [Island, Rescue, Storm], and
        // dragging 1 to 0 then gives [Rescue, Island, Storm].
        dragRow(list.get(), rv, 1, 0);
        // Destroying this controller and opening a new Chapters instance means the final order can
        // only come from what the drags stored.
        list.pause().stop().destroy();
        rv = openFromDrawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("Rescue", "Island", "Storm"), rowTexts(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp1_lockedWhileWriteOnPcIsOn() {
        chapter("Storm", "");
        // The flag is committed before the screen opens, so the screen reads it when it starts.
        data().edit().putBoolean("pc_activated", true).commit();
        Chapters chapters = openFromDrawer(6L, Chapters.class).get();
        // The lock hides the list, the empty placeholder and the add button, and shows only the
        // disabled view, even though one chapter exists.
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.disabled).getVisibility());
        assertEquals(View.GONE, chapters.findViewById(R.id.rv).getVisibility());
        assertEquals(View.GONE, chapters.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, chapters.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void cp1_dragAfterDeleteKeepsTheDroppedOrder() {
        chapter("A", "");
        String b = chapter("B", "");
        chapter("C", "");
        chapter("D", "");
        // With B deleted first, the list holds A, C, D. Dragging row 0 to row 2 gives C, D, A, and
        // the reopen checks that the stored order matches the rows after a deletion as well.
        new DBHelperChapters(context()).deleteItem(b);
        ActivityController<Chapters> list = openFromDrawer(6L, Chapters.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        dragRow(list.get(), rv, 0, 2);
        assertEquals(asList("C", "D", "A"), rowTexts(rv, R.id.material_drawer_name));
        list.pause().stop().destroy();
        rv = openFromDrawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("C", "D", "A"), rowTexts(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp2_createChapter() {
        ActivityController<Chapters> list = openFromDrawer(6L, Chapters.class);
        // With no chapters yet, the empty view is shown.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty).getVisibility());
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        type(create, R.id.name, "Storm");
        type(create, R.id.description, "The ship leaves");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // A save that is accepted finishes the create screen. Compare the refused save below,
        // where it stays open.
        assertTrue(create.isFinishing());

        // The list is paused and resumed as on a return from the create screen. idle runs any
        // posted work before the rows are read.
        list.pause().resume();
        idle();
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("Storm"), rowTexts(rv, R.id.material_drawer_name));
        assertEquals(asList("The ship leaves"), rowTexts(rv, R.id.material_drawer_description));
    }

    @Test
    public void cp2_createExtraOpensTheCreateScreenOnce() {
        // The shared check runs with the chapter list and the create screen it is expected to
        // open.
        createExtraOpensOnce(Chapters.class, CreateChapter.class);
    }

    @Test
    public void cp2_emptyNameIsRefusedAndLeavingSavesNothing() {
        ActivityController<Chapters> list = openFromDrawer(6L, Chapters.class);
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        type(create, R.id.description, "no name");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // A save with no name is refused: the screen stays open and the latest toast names the
        // Name field.
        assertFalse(create.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(create.getString(R.string.name)));

        // Back with unsaved input brings up a dialog. Its NEGATIVE button leaves the screen, and
        // no live chapter is stored afterwards.
        create.onBackPressed();
        idle();
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(create.isFinishing());
        assertEquals(0, new DBHelperChapters(context()).getAllId("0").size());
    }

    @Test
    public void cp3_openChapterShowsItsScenesAndAbout() {
        chapter("Storm", "ship leaves");
        String island = chapter("Island", "the wreck");
        // The "Other" chapter is created inline as the third row, and its Wave scene must not show
        // under Island. Row 1, tapped below, is Island.
        new DBHelperScenes(context()).insertScene("Wave", "", "", chapter("Other", ""), "0");
        new DBHelperScenes(context()).insertScene("Beach", "", "", island, "0");
        // The last argument of updateChapter sets Island's word count to "1500", which the About
        // fragment must show.
        new DBHelperChapters(context()).updateChapter(island, "Island", "the wreck", "1500");

        Chapters chapters = openFromDrawer(6L, Chapters.class).get();
        tapRecyclerRow(chapters.findViewById(R.id.rv), 1);
        Scenes scenes = next(chapters, Scenes.class);
        // The Scenes window gets a fixed size so that its fragments lay out their views before
        // they are read.
        layout(scenes);
        assertEquals("Island", scenes.getSupportActionBar().getTitle().toString());
        // Scene rows hold the scene name in the view with the description id, which is why every
        // scene assertion reads material_drawer_description.
        assertEquals(asList("Beach"), rowTexts(sceneList(scenes), R.id.material_drawer_description));
        View about = fragmentOf(scenes, FragmentAbout.class).getView();
        assertEquals("1500", ((TextView) about.findViewById(R.id.words)).getText().toString());
        assertEquals("the wreck", ((TextView) about.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void cp4_editChapterFromScenes() {
        String id = chapter("Storm", "ship leaves");
        Scenes scenes = openChapter(id);
        // The edit item opens EditChapter already filled with the chapter's current name.
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditChapter edit = next(scenes, EditChapter.class);
        assertEquals("Storm", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        type(edit, R.id.name, "The Storm");
        type(edit, R.id.description, "the ship is lost");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        // A new list instance shows both changed fields, so the edit reached storage.
        RecyclerView rv = openFromDrawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("The Storm"), rowTexts(rv, R.id.material_drawer_name));
        assertEquals(asList("the ship is lost"), rowTexts(rv, R.id.material_drawer_description));
    }

    @Test
    public void cp5_deleteChapterReachesTheTrash() {
        String storm = chapter("Storm", "");
        chapter("Island", "");
        Scenes scenes = openChapter(storm);
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();
        tapDialogButton(DialogAction.POSITIVE); // "no" keeps it
        assertFalse(scenes.isFinishing());
        // A second delete is confirmed with NEGATIVE, which finishes the Scenes screen and moves
        // the chapter into the trashed set.
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(scenes.isFinishing());

        // Storm is now the only id under "1", and the reopened list shows only Island.
        assertEquals(asList(storm), new DBHelperChapters(context()).getAllId("1"));
        RecyclerView rv = openFromDrawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("Island"), rowTexts(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp6_typedWordCountWhenAutoCountIsOff() {
        // automatic count (the default): the field is hidden
        ActivityController<Chapters> list = openFromDrawer(6L, Chapters.class);
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        assertEquals(View.GONE, create.findViewById(R.id.total_words).getVisibility());
        assertEquals(create.getString(R.string.automatically_count_on_explanation),
                ((TextView) create.findViewById(R.id.text_status)).getText().toString());

        // Setting auto_count to 0 turns automatic counting off. Only the create screen opened
        // after this commit shows the typed count field.
        data().edit().putInt("auto_count", 0).commit();
        click(list.get(), R.id.fab);
        create = next(list.get(), CreateChapter.class);
        assertEquals(View.VISIBLE, create.findViewById(R.id.total_words).getVisibility());
        assertEquals(create.getString(R.string.automatically_count_off_explanation),
                ((TextView) create.findViewById(R.id.text_status)).getText().toString());
        type(create, R.id.name, "Storm");
        // With automatic counting off, the typed total is stored as the manual word count.
        type(create, R.id.total_words, "1200");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        DBHelperChapters db = new DBHelperChapters(context());
        // Only one live chapter exists, so index 0 is the one just saved.
        String id = db.getAllId("0").get(0);
        assertEquals("1200", db.getManualWords(id));
        Scenes scenes = openChapter(id);
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditChapter edit = next(scenes, EditChapter.class);
        assertEquals("1200", ((TextView) edit.findViewById(R.id.total_words)).getText().toString());
        // The edit screen comes pre-filled with 1200. Replacing it with 1850 must update both the
        // stored manual count and the About fragment.
        type(edit, R.id.total_words, "1850");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("1850", db.getManualWords(id));
        View about = fragmentOf(openChapter(id), FragmentAbout.class).getView();
        assertEquals("1850", ((TextView) about.findViewById(R.id.words)).getText().toString());
    }

    @Test
    public void sc1_listScenesInChapterAndReorder() {
        String storm = chapter("Storm", "");
        String island = chapter("Island", "");
        DBHelperScenes db = new DBHelperScenes(context());
        // Scenes for both chapters are interleaved, so Storm's list must show only Harbour, Deck
        // and Mast, in insertion order.
        db.insertScene("Harbour", "", "", storm, "0");
        db.insertScene("Beach", "", "", island, "0");
        db.insertScene("Deck", "", "", storm, "0");
        db.insertScene("Mast", "", "", storm, "0");

        Scenes scenes = openChapter(storm);
        RecyclerView rv = sceneList(scenes);
        assertEquals(asList("Harbour", "Deck", "Mast"), rowTexts(rv, R.id.material_drawer_description));
        // Dragging row 2 to row 0 turns [Harbour, Deck, Mast] into [Mast, Harbour, Deck]. The
        // fragment is passed because it owns this list.
        dragRow(fragmentOf(scenes, FragmentScenes.class), rv, 2, 0);
        assertEquals(asList("Mast", "Harbour", "Deck"), rowTexts(rv, R.id.material_drawer_description));

        rv = sceneList(openChapter(storm));
        assertEquals(asList("Mast", "Harbour", "Deck"), rowTexts(rv, R.id.material_drawer_description));
        // Island's single scene is untouched by the reorder in Storm.
        assertEquals(asList("Beach"), rowTexts(sceneList(openChapter(island)), R.id.material_drawer_description));
    }

    @Test
    public void sc2_createSceneInOpenChapter() {
        chapter("Storm", "");
        String island = chapter("Island", "");
        Scenes scenes = openChapter(island);
        // The add button belongs to the scenes fragment's view, not to the activity's own layout.
        fragmentOf(scenes, FragmentScenes.class).getView().findViewById(R.id.fab).performClick();
        CreateScene create = next(scenes, CreateScene.class);
        // Saving with every field empty is refused and the screen stays open.
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(create.isFinishing()); // no name: refused
        type(create, R.id.name, "Beach");
        type(create, R.id.description, "They wake up");
        type(create, R.id.location, "Shore");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(create.isFinishing());

        assertEquals(asList("Beach"), rowTexts(sceneList(openChapter(island)), R.id.material_drawer_description));
    }

    @Test
    public void sc3_showAndEditScene() {
        String storm = chapter("Storm", "");
        DBHelperScenes db = new DBHelperScenes(context());
        db.insertScene("Harbour", "", "", storm, "0");
        db.insertScene("Deck", "Rain", "Ship", storm, "0");
        Scenes scenes = openChapter(storm);
        // Tapping row 1 (Deck) shows a dialog whose content is the scene name. Its NEGATIVE button
        // opens EditScene with the stored description and location.
        tapRecyclerRow(sceneList(scenes), 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deck", dialog.getContentView().getText().toString());
        tapDialogButton(DialogAction.NEGATIVE);
        EditScene edit = next(scenes, EditScene.class);
        assertEquals("Rain", ((TextView) edit.findViewById(R.id.description)).getText().toString());
        assertEquals("Ship", ((TextView) edit.findViewById(R.id.location)).getText().toString());
        type(edit, R.id.name, "Upper deck");
        type(edit, R.id.location, "Bridge");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        assertEquals(asList("Harbour", "Upper deck"), rowTexts(sceneList(openChapter(storm)), R.id.material_drawer_description));
        // Index 1 of Storm's scene ids is the edited Deck row, and its location must now be
        // Bridge.
        String id = db.getAllId(storm).get(1);
        assertEquals("Bridge", db.getLocation(id));
    }

    @Test
    public void sc4_moveSceneToTrash() {
        String storm = chapter("Storm", "");
        DBHelperScenes db = new DBHelperScenes(context());
        db.insertScene("Harbour", "", "", storm, "0");
        db.insertScene("Deck", "", "", storm, "0");
        Scenes scenes = openChapter(storm);
        RecyclerView rv = sceneList(scenes);
        // Tapping Harbour, then NEUTRAL in that dialog and NEGATIVE in the next, moves the scene
        // to the trash. Harbour leaves the list and appears among the deleted names under "1".
        tapRecyclerRow(rv, 0);
        tapDialogButton(DialogAction.NEUTRAL);
        tapDialogButton(DialogAction.NEGATIVE);
        assertEquals(asList("Deck"), rowTexts(rv, R.id.material_drawer_description));
        assertEquals(asList("Harbour"), db.getAllDeletedName("1"));
    }

    // ---- steps ----

    /** Adds a chapter as CreateChapter does (automatic count) and returns its id. */
    private static String chapter(String name, String description) {
        DBHelperChapters db = new DBHelperChapters(context());
        db.insertChapter(name, description, "", "0");
        // The newest chapter is taken to be the last live id, which holds while getAllId lists
        // chapters in insertion order, as the list order in cp1 shows.
        ArrayList<String> ids = db.getAllId("0");
        return ids.get(ids.size() - 1);
    }

    /** Opens the chapter with the given id from the chapter list. */
    private static Scenes openChapter(String id) {
        Chapters chapters = openFromDrawer(6L, Chapters.class).get();
        // array_list_id maps an id to its row position. An id that is not live gives -1 and no
        // valid row.
        tapRecyclerRow(chapters.findViewById(R.id.rv), chapters.array_list_id.indexOf(id));
        Scenes scenes = next(chapters, Scenes.class);
        layout(scenes);
        return scenes;
    }

    /**
     * Returns the scene RecyclerView held by the Scenes screen's FragmentScenes, not a list in the
     * activity's own layout.
     */
    private static RecyclerView sceneList(Scenes scenes) {
        return fragmentOf(scenes, FragmentScenes.class).getView().findViewById(R.id.rv);
    }

    private static void layout(Activity activity) {
        // The window is measured and laid out at 480 by 2400 so that the lists create their row
        // views; idle then runs any work posted during layout.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        idle();
    }
}
