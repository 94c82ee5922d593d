/*
 * Drives the Plotting screen through Robolectric the way a user would: openPlotting seeds a
 * project and picks drawer item 27, then each test clicks, types and saves through the real
 * activities and checks the result both on screen and in the plotting databases. The step helpers
 * at the bottom write characters and the book's main-character list straight into the databases,
 * so a test starts from a known state before the screen opens. Main characters are stored as ids
 * each followed by a comma, and each character's plot lines as four parts joined by DIV, and the
 * tests pin down both formats.
 */
package net.jaltavan.writertools;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperBookPlotting;
import net.jaltavan.writertools.Modules.PlottingM.Database.DBHelperCharacterPlot;
import net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea.EditMainStoryIdea;
import net.jaltavan.writertools.Modules.PlottingM.MainStoryIdea.FragmentMainStoryIdea;
import net.jaltavan.writertools.Modules.PlottingM.Plotting;
import net.jaltavan.writertools.Modules.PlottingM.PlotStructure.FragmentPlotPerspectives;
import net.jaltavan.writertools.Modules.PlottingM.PlotStructure.PlotCharacterPerspective;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PL1-PL4: the Plotting screen (drawer item 27), its two tabs and its two editors. */
public class PlottingJobsTest extends JobTest {

    /**
     * Joins the four parts of one stored plot line, so a line with only its first and last parts
     * filled reads incident + DIV + DIV + DIV + resolution, and a fully empty line is three
     * dividers, as pl4 expects.
     */
    private static final String DIV = "DIVIDER20190128";

    @Test
    public void pl1_mainStoryIdeaTabAndHelp() {
        Plotting plotting = openPlotting();
        // the book of the project is seeded on the first visit
        DBHelperBookPlotting books = new DBHelperBookPlotting(context());
        // Exactly one row under flag "0", so opening the screen created a single book carrying the
        // project's name and 50000 as its goal.
        assertEquals(1, books.numberOfRows("0"));
        assertEquals("My Novel", books.getField("1", "name"));
        assertEquals("50000", books.getField("1", "total_goals"));

        TabLayout tabs = plotting.findViewById(R.id.tabs);
        assertEquals("Main Story Idea", tabs.getTabAt(0).getText().toString());
        assertEquals("Plot structure", tabs.getTabAt(1).getText().toString());
        View idea = fragmentView(plotting, FragmentMainStoryIdea.class);
        // With no main characters the tab shows the placeholder text and its empty view instead of
        // the content.
        assertEquals("No main characters selected", textOf(idea, R.id.character));
        assertEquals(View.VISIBLE, idea.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, idea.findViewById(R.id.content).getVisibility());

        // The help item opens an AlertDialog whose message contains both the status quo and the
        // resolution descriptions; its positive button closes it.
        plotting.onOptionsItemSelected(toolbarMenuItem(plotting, R.id.action_help));
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How to use this tool?", textOf(help.getWindow().getDecorView(), R.id.alertTitle));
        String message = textOf(help.getWindow().getDecorView(), android.R.id.message);
        assertTrue(message.contains(plotting.getString(R.string.status_quo_plot_description)));
        assertTrue(message.contains(plotting.getString(R.string.resolution_plot_description)));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void pl2_createExtraOpensTheEditorOnce() {
        createExtraOpensOnce(Plotting.class, EditMainStoryIdea.class);
    }

    @Test
    public void pl2_editMainStoryIdeaAndChooseMainCharacters() {
        String ann = character("Ann");
        character("Bob");
        String cat = character("Cat");
        Plotting plotting = openPlotting();
        plotting.onOptionsItemSelected(toolbarMenuItem(plotting, R.id.action_edit));
        EditMainStoryIdea edit = next(plotting, EditMainStoryIdea.class);

        // Picker rows follow the order the characters were inserted, so positions 0 and 2 are Ann
        // and Cat, and the editor lists them with a trailing ", ".
        click(edit, R.id.character);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        tick(picker, 0);
        tick(picker, 2);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Ann, Cat, ", textOf(edit.getWindow().getDecorView(), R.id.character));
        type(edit, R.id.status_quo, "A quiet mill town");
        type(edit, R.id.crisis, "The dam breaks");
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertTrue(edit.isFinishing());

        DBHelperBookPlotting books = new DBHelperBookPlotting(context());
        // Saved as each chosen id followed by a comma, e.g. ids a and c become "a,c,"; a field
        // never typed, like motivation, is saved as an empty string.
        assertEquals(ann + "," + cat + ",", books.getField("1", "main_character"));
        assertEquals("A quiet mill town", books.getField("1", "status_quo"));
        assertEquals("", books.getField("1", "motivation"));

        // the main story idea tab shows what was saved, and hides the empty fields
        View idea = fragmentView(start(Plotting.class), FragmentMainStoryIdea.class);
        assertEquals(View.VISIBLE, idea.findViewById(R.id.content).getVisibility());
        // On the tab the trailing ", " is dropped, and an empty field is hidden along with both of
        // its views.
        assertEquals("Ann, Cat", textOf(idea, R.id.character));
        assertEquals("The dam breaks", textOf(idea, R.id.crisis));
        assertEquals(View.GONE, idea.findViewById(R.id.motivation).getVisibility());
        assertEquals(View.GONE, idea.findViewById(R.id.motivation_2).getVisibility());
    }

    @Test
    public void pl2_pickerReopensWithTheChoiceOfThisVisit() {
        character("Ann");
        String bob = character("Bob");
        String cat = character("Cat");
        Plotting plotting = openPlotting();
        plotting.onOptionsItemSelected(toolbarMenuItem(plotting, R.id.action_edit));
        EditMainStoryIdea edit = next(plotting, EditMainStoryIdea.class);
        click(edit, R.id.character);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        tick(picker, 2);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // opened again before saving: Cat is still ticked, and ticking Bob adds him
        click(edit, R.id.character);
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // getSelectedIndices returns [2]: the picker restores the choice made earlier in this
        // visit although nothing has been saved yet.
        assertArrayEquals(new Integer[]{2}, picker.getSelectedIndices());
        tick(picker, 1);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Names come out in list order, not tick order: Bob (position 1) before Cat (position 2).
        assertEquals("Bob, Cat, ", textOf(edit.getWindow().getDecorView(), R.id.character));
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertEquals(bob + "," + cat + ",", new DBHelperBookPlotting(context()).getField("1", "main_character"));
    }

    @Test
    public void pl3_plotStructureTabListsMainCharacters() {
        String ann = character("Ann");
        String bob = character("Bob");
        String cat = character("Cat");
        // Stored order is Cat, Bob, Ann; with Bob in the trash the list keeps the stored order of
        // the rest, giving Cat then Ann.
        mainCharacters(cat + "," + bob + "," + ann + ",");
        new DBHelperCharacters(context()).deleteItem(bob);

        Plotting plotting = openPlotting();
        RecyclerView rows = plotStructure(plotting);
        // a character in the trash is left out
        assertEquals(Arrays.asList("Cat", "Ann"), names(rows));

        // Position 1 is Ann, so her id must arrive as the "id" extra of the opened editor.
        rows.getLayoutManager().findViewByPosition(1).performClick();
        PlotCharacterPerspective plot = next(plotting, PlotCharacterPerspective.class);
        assertEquals(ann, plot.getIntent().getStringExtra("id"));
    }

    @Test
    public void pl3_permanentlyDeletedCharacterIsDroppedAlone() {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            // C%02d pads the number, giving names C01 to C15.
            ids.add(character(String.format("C%02d", i)));
        }
        String fifth = ids.get(4);
        String fifteenth = ids.get(14);
        // The fifteenth character is stored first and the fifth second; after the fifth is deleted
        // for good, only the fifteenth's entry may remain, in the list, in the stored field (which
        // opening the screen rewrites) and on the idea tab.
        mainCharacters(fifteenth + "," + fifth + ",");
        new DBHelperCharacters(context()).deleteItemPermanently(fifth);

        Plotting plotting = openPlotting();
        assertEquals(Arrays.asList("C15"), names(plotStructure(plotting)));
        assertEquals(fifteenth + ",", new DBHelperBookPlotting(context()).getField("1", "main_character"));
        assertEquals("C15", textOf(fragmentView(plotting, FragmentMainStoryIdea.class), R.id.character));
    }

    @Test
    public void pl4_editOneCharactersPlotLines() {
        String ann = character("Ann");
        mainCharacters(ann + ",");
        Plotting plotting = openPlotting();
        plotStructure(plotting).getLayoutManager().findViewByPosition(0).performClick();
        PlotCharacterPerspective plot = next(plotting, PlotCharacterPerspective.class);
        // The toolbar title is built from the character's name.
        assertEquals("Plot for Ann", ((Toolbar) plot.findViewById(R.id.toolbar)).getTitle().toString());

        type(plot, R.id.incident_main, "A letter arrives");
        type(plot, R.id.resolution_main, "She goes home");
        type(plot, R.id.crisis_sub2, "The bridge is gone");
        plot.onOptionsItemSelected(toolbarMenuItem(plot, R.id.action_save));
        assertTrue(plot.isFinishing());

        DBHelperCharacterPlot perspectives = new DBHelperCharacterPlot(context());
        // Plot rows are keyed by the character id with "AJP" on both sides.
        String key = "AJP" + ann + "AJP";
        // incident_main fills the first slot of "main" and resolution_main its fourth; crisis_sub2
        // lands in the third slot of "sub_2", and the untouched "sub_1" is just three dividers.
        assertEquals("A letter arrives" + DIV + DIV + DIV + "She goes home", perspectives.getField(key, "main"));
        assertEquals(DIV + DIV + DIV, perspectives.getField(key, "sub_1"));
        assertEquals(DIV + DIV + "The bridge is gone" + DIV, perspectives.getField(key, "sub_2"));

        // opened again, the fields show the saved plot lines
        PlotCharacterPerspective again = start(PlotCharacterPerspective.class, plot.getIntent());
        assertEquals("A letter arrives", textOf(again.getWindow().getDecorView(), R.id.incident_main));
        assertEquals("She goes home", textOf(again.getWindow().getDecorView(), R.id.resolution_main));
        assertEquals("The bridge is gone", textOf(again.getWindow().getDecorView(), R.id.crisis_sub2));
        assertEquals("", textOf(again.getWindow().getDecorView(), R.id.plot_sub1));
    }

    @Test
    public void pl4_leavingUnsavedAsksFirst() {
        String ann = character("Ann");
        mainCharacters(ann + ",");
        Plotting plotting = openPlotting();
        plotStructure(plotting).getLayoutManager().findViewByPosition(0).performClick();
        PlotCharacterPerspective plot = next(plotting, PlotCharacterPerspective.class);
        type(plot, R.id.plot_main, "Never saved");

        // Back with unsaved text asks first: the positive button keeps the editor open and the
        // negative one leaves.
        plot.onBackPressed();
        MaterialDialog leave = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(plot.getString(R.string.are_you_sure_you_want_to_leave), leave.getTitleView().getText().toString());
        leave.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(plot.isFinishing());

        plot.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(plot.isFinishing());
        // Leaving this way stores nothing, so the main column reads back empty.
        assertEquals("", new DBHelperCharacterPlot(context()).getField("AJP" + ann + "AJP", "main"));
    }

    // --- steps ---

    /** Opens Plotting the way a user does: drawer item 27 of the home screen. */
    private static Plotting openPlotting() {
        // Seeds the project before MainActivity starts; setSelection with true fires the drawer's
        // listener, as a tap would, and next returns the activity that starts.
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        main.drawer.setSelection(27L, true);
        return next(main, Plotting.class);
    }

    /** A live character, as the characters screen saves it; returns its id. */
    private static String character(String name) {
        DBHelperCharacters db = new DBHelperCharacters(context());
        try {
            // Every public method named insertCharacter is called, whatever its parameter count:
            // all arguments are empty strings except the first, which is the name.
            for (Method m : DBHelperCharacters.class.getMethods()) {
                if (m.getName().equals("insertCharacter")) {
                    Object[] fields = new Object[m.getParameterCount()];
                    Arrays.fill(fields, "");
                    fields[0] = name;
                    m.invoke(db, fields);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A failed reflective call fails the test instead of silently leaving the character
            // out.
            throw new AssertionError(e);
        }
        // getAllNames and getAllId are read as parallel lists for the same flags, so the name's
        // index picks its id; a repeated name gives the first match, and a missing one makes get
        // throw on index -1.
        List<String> names = db.getAllNames("0", "0");
        return db.getAllId("0", "0").get(names.indexOf(name));
    }

    /** The project's book with these main characters, as EditMainStoryIdea stores them. */
    private static void mainCharacters(String ids) {
        DBHelperBookPlotting books = new DBHelperBookPlotting(context());
        // Inserts the book and then sets the main characters of row "1", the row every test reads
        // the single book from.
        books.insertBook("My Novel", "Fantasy", "50000", "0");
        books.updateBookMC("1", ids);
    }

    /** Selects the "Plot structure" tab and returns its laid-out list. */
    private static RecyclerView plotStructure(Plotting plotting) {
        ((TabLayout) plotting.findViewById(R.id.tabs)).getTabAt(1).select();
        // idle lets the tab switch and the fragment's creation finish before its view is read.
        idle();
        RecyclerView rv = fragmentView(plotting, FragmentPlotPerspectives.class).findViewById(R.id.rv);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // A RecyclerView creates no child views until it is measured and laid out; the 1000 by
        // 5000 box gives findViewByPosition rows to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Reads every adapter position, so each row must fit in the 5000-pixel box or
            // findViewByPosition returns null here.
            names.add(textOf(rv.getLayoutManager().findViewByPosition(i), R.id.material_drawer_name));
        }
        return names;
    }

    private static void tick(MaterialDialog dialog, int position) {
        // The dialog's list is the support-library RecyclerView rather than the androidx one; it
        // is laid out by hand the same way before the row is clicked, and each click ticks that
        // row.
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }
}
