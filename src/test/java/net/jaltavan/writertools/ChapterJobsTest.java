package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.materialdrawer.Drawer;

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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChapterJobsTest extends JobTest {

    @Test
    public void cp1_listSearchReorderChapters() throws Exception {
        chapter("Storm", "ship leaves");
        chapter("Island", "the wreck");
        chapter("Rescue", "a ship comes");
        ActivityController<Chapters> list = drawer(6L, Chapters.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("Storm", "Island", "Rescue"), rows(rv, R.id.material_drawer_name));

        // search on name or description, case-insensitive; dragging is off while a query is typed
        search(list.get(), "SHIP", rv, 2);
        assertEquals(asList("Storm", "Rescue"), rows(rv, R.id.material_drawer_name));
        SimpleDragCallback drag = ReflectionHelpers.getField(list.get(), "touchCallback");
        assertFalse(drag.isLongPressDragEnabled());
        search(list.get(), "", rv, 3);

        // drag Storm below Rescue, then Rescue to the top; the order survives reopening
        drag(list.get(), rv, 0, 2);
        drag(list.get(), rv, 1, 0);
        list.pause().stop().destroy();
        rv = drawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("Rescue", "Island", "Storm"), rows(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp1_lockedWhileWriteOnPcIsOn() {
        chapter("Storm", "");
        data().edit().putBoolean("pc_activated", true).commit();
        Chapters chapters = drawer(6L, Chapters.class).get();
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
        new DBHelperChapters(context()).deleteItem(b);
        ActivityController<Chapters> list = drawer(6L, Chapters.class);
        RecyclerView rv = list.get().findViewById(R.id.rv);
        drag(list.get(), rv, 0, 2);
        assertEquals(asList("C", "D", "A"), rows(rv, R.id.material_drawer_name));
        list.pause().stop().destroy();
        rv = drawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("C", "D", "A"), rows(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp2_createChapter() {
        ActivityController<Chapters> list = drawer(6L, Chapters.class);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty).getVisibility());
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        type(create, R.id.name, "Storm");
        type(create, R.id.description, "The ship leaves");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(create.isFinishing());

        list.pause().resume();
        idle();
        RecyclerView rv = list.get().findViewById(R.id.rv);
        assertEquals(asList("Storm"), rows(rv, R.id.material_drawer_name));
        assertEquals(asList("The ship leaves"), rows(rv, R.id.material_drawer_description));
    }

    @Test
    public void cp2_emptyNameIsRefusedAndLeavingSavesNothing() {
        ActivityController<Chapters> list = drawer(6L, Chapters.class);
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        type(create, R.id.description, "no name");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(create.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(create.getString(R.string.name)));

        create.onBackPressed();
        idle();
        button(DialogAction.NEGATIVE);
        assertTrue(create.isFinishing());
        assertEquals(0, new DBHelperChapters(context()).getAllId("0").size());
    }

    @Test
    public void cp3_openChapterShowsItsScenesAndAbout() {
        chapter("Storm", "ship leaves");
        String island = chapter("Island", "the wreck");
        new DBHelperScenes(context()).insertScene("Wave", "", "", chapter("Other", ""), "0");
        new DBHelperScenes(context()).insertScene("Beach", "", "", island, "0");
        new DBHelperChapters(context()).updateChapter(island, "Island", "the wreck", "1500");

        Chapters chapters = drawer(6L, Chapters.class).get();
        tapRow(chapters.findViewById(R.id.rv), 1);
        Scenes scenes = next(chapters, Scenes.class);
        layout(scenes);
        assertEquals("Island", scenes.getSupportActionBar().getTitle().toString());
        assertEquals(asList("Beach"), rows(sceneList(scenes), R.id.material_drawer_description));
        View about = fragment(scenes, FragmentAbout.class).getView();
        assertEquals("1500", ((TextView) about.findViewById(R.id.words)).getText().toString());
        assertEquals("the wreck", ((TextView) about.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void cp4_editChapterFromScenes() {
        String id = chapter("Storm", "ship leaves");
        Scenes scenes = openChapter(id);
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditChapter edit = next(scenes, EditChapter.class);
        assertEquals("Storm", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        type(edit, R.id.name, "The Storm");
        type(edit, R.id.description, "the ship is lost");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        RecyclerView rv = drawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("The Storm"), rows(rv, R.id.material_drawer_name));
        assertEquals(asList("the ship is lost"), rows(rv, R.id.material_drawer_description));
    }

    @Test
    public void cp5_deleteChapterReachesTheTrash() {
        String storm = chapter("Storm", "");
        chapter("Island", "");
        Scenes scenes = openChapter(storm);
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();
        button(DialogAction.POSITIVE); // "no" keeps it
        assertFalse(scenes.isFinishing());
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        idle();
        button(DialogAction.NEGATIVE);
        assertTrue(scenes.isFinishing());

        assertEquals(asList(storm), new DBHelperChapters(context()).getAllId("1"));
        RecyclerView rv = drawer(6L, Chapters.class).get().findViewById(R.id.rv);
        assertEquals(asList("Island"), rows(rv, R.id.material_drawer_name));
    }

    @Test
    public void cp6_typedWordCountWhenAutoCountIsOff() {
        // automatic count (the default): the field is hidden
        ActivityController<Chapters> list = drawer(6L, Chapters.class);
        click(list.get(), R.id.fab);
        CreateChapter create = next(list.get(), CreateChapter.class);
        assertEquals(View.GONE, create.findViewById(R.id.total_words).getVisibility());
        assertEquals(create.getString(R.string.automatically_count_on_explanation),
                ((TextView) create.findViewById(R.id.text_status)).getText().toString());

        data().edit().putInt("auto_count", 0).commit();
        click(list.get(), R.id.fab);
        create = next(list.get(), CreateChapter.class);
        assertEquals(View.VISIBLE, create.findViewById(R.id.total_words).getVisibility());
        assertEquals(create.getString(R.string.automatically_count_off_explanation),
                ((TextView) create.findViewById(R.id.text_status)).getText().toString());
        type(create, R.id.name, "Storm");
        type(create, R.id.total_words, "1200");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        DBHelperChapters db = new DBHelperChapters(context());
        String id = db.getAllId("0").get(0);
        assertEquals("1200", db.getManualWords(id));
        Scenes scenes = openChapter(id);
        scenes.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditChapter edit = next(scenes, EditChapter.class);
        assertEquals("1200", ((TextView) edit.findViewById(R.id.total_words)).getText().toString());
        type(edit, R.id.total_words, "1850");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("1850", db.getManualWords(id));
        View about = fragment(openChapter(id), FragmentAbout.class).getView();
        assertEquals("1850", ((TextView) about.findViewById(R.id.words)).getText().toString());
    }

    @Test
    public void sc1_listScenesInChapterAndReorder() {
        String storm = chapter("Storm", "");
        String island = chapter("Island", "");
        DBHelperScenes db = new DBHelperScenes(context());
        db.insertScene("Harbour", "", "", storm, "0");
        db.insertScene("Beach", "", "", island, "0");
        db.insertScene("Deck", "", "", storm, "0");
        db.insertScene("Mast", "", "", storm, "0");

        Scenes scenes = openChapter(storm);
        RecyclerView rv = sceneList(scenes);
        assertEquals(asList("Harbour", "Deck", "Mast"), rows(rv, R.id.material_drawer_description));
        drag(fragment(scenes, FragmentScenes.class), rv, 2, 0);
        assertEquals(asList("Mast", "Harbour", "Deck"), rows(rv, R.id.material_drawer_description));

        rv = sceneList(openChapter(storm));
        assertEquals(asList("Mast", "Harbour", "Deck"), rows(rv, R.id.material_drawer_description));
        assertEquals(asList("Beach"), rows(sceneList(openChapter(island)), R.id.material_drawer_description));
    }

    @Test
    public void sc2_createSceneInOpenChapter() {
        chapter("Storm", "");
        String island = chapter("Island", "");
        Scenes scenes = openChapter(island);
        fragment(scenes, FragmentScenes.class).getView().findViewById(R.id.fab).performClick();
        CreateScene create = next(scenes, CreateScene.class);
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(create.isFinishing()); // no name: refused
        type(create, R.id.name, "Beach");
        type(create, R.id.description, "They wake up");
        type(create, R.id.location, "Shore");
        create.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(create.isFinishing());

        assertEquals(asList("Beach"), rows(sceneList(openChapter(island)), R.id.material_drawer_description));
    }

    @Test
    public void sc3_showAndEditScene() {
        String storm = chapter("Storm", "");
        DBHelperScenes db = new DBHelperScenes(context());
        db.insertScene("Harbour", "", "", storm, "0");
        db.insertScene("Deck", "Rain", "Ship", storm, "0");
        Scenes scenes = openChapter(storm);
        tapRow(sceneList(scenes), 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deck", dialog.getContentView().getText().toString());
        button(DialogAction.NEGATIVE);
        EditScene edit = next(scenes, EditScene.class);
        assertEquals("Rain", ((TextView) edit.findViewById(R.id.description)).getText().toString());
        assertEquals("Ship", ((TextView) edit.findViewById(R.id.location)).getText().toString());
        type(edit, R.id.name, "Upper deck");
        type(edit, R.id.location, "Bridge");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(edit.isFinishing());

        assertEquals(asList("Harbour", "Upper deck"), rows(sceneList(openChapter(storm)), R.id.material_drawer_description));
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
        tapRow(rv, 0);
        button(DialogAction.NEUTRAL);
        button(DialogAction.NEGATIVE);
        assertEquals(asList("Deck"), rows(rv, R.id.material_drawer_description));
        assertEquals(asList("Harbour"), db.getAllDeletedName("1"));
    }

    // ---- steps ----

    /** Adds a chapter as CreateChapter does (automatic count) and returns its id. */
    private static String chapter(String name, String description) {
        DBHelperChapters db = new DBHelperChapters(context());
        db.insertChapter(name, description, "", "0");
        ArrayList<String> ids = db.getAllId("0");
        return ids.get(ids.size() - 1);
    }

    /** Opens a screen through its drawer item, from the main screen of a set-up project. */
    private static <T extends Activity> ActivityController<T> drawer(long item, Class<T> cls) {
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        Drawer drawer = ReflectionHelpers.getField(main, "drawer");
        drawer.setSelection(item, true);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Opens the chapter with the given id from the chapter list. */
    private static Scenes openChapter(String id) {
        Chapters chapters = drawer(6L, Chapters.class).get();
        tapRow(chapters.findViewById(R.id.rv), chapters.array_list_id.indexOf(id));
        Scenes scenes = next(chapters, Scenes.class);
        layout(scenes);
        return scenes;
    }

    private static RecyclerView sceneList(Scenes scenes) {
        return fragment(scenes, FragmentScenes.class).getView().findViewById(R.id.rv);
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        idle();
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2400);
    }

    /** The texts a user sees in the given view of each row; none when the list is hidden. */
    private static List<String> rows(RecyclerView rv, int textId) {
        List<String> texts = new ArrayList<>();
        if (rv.getVisibility() != View.VISIBLE) {
            return texts;
        }
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView text = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static void tapRow(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Long-press drag from one row to another, moved one row at a time, as ItemTouchHelper does. */
    private static void drag(Object screen, RecyclerView rv, int from, int to) {
        SimpleDragCallback callback = ReflectionHelpers.getField(screen, "touchCallback");
        assertTrue(callback.isLongPressDragEnabled());
        layout(rv);
        RecyclerView.ViewHolder held = rv.findViewHolderForAdapterPosition(from);
        int step = to > from ? 1 : -1;
        for (int p = from; p != to; p += step) {
            callback.onMove(rv, held, rv.findViewHolderForAdapterPosition(p + step));
            layout(rv);
        }
        callback.clearView(rv, held);
        idle();
    }

    /** Types a query into the toolbar search and waits for the list to show the expected count. */
    private static void search(Activity activity, String query, RecyclerView rv, int expected) throws InterruptedException {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery(query, false);
        for (int i = 0; i < 1000 && rv.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, rv.getAdapter().getItemCount());
    }

    private static void button(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }
}
