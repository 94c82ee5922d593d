/*
 * Robolectric tests for the custom-list screens: the overview of lists, creating and editing a
 * list, the items of a list, and creating, viewing, editing and trashing an item. Each test seeds
 * rows straight through the two database helpers, then drives the activities by clicks, typed text
 * and toolbar actions. It checks both what the screens show and what ends up stored. A list's
 * questions and an item's answers are single strings joined by the two separators below, and
 * answers line up with questions by position. The helpers at the bottom create the database
 * helpers lazily, so each test reuses one instance of each.
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.jaltavan.writertools.Modules.CustomListsM.CreateList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomList;
import net.jaltavan.writertools.Modules.CustomListsM.CustomListDB.DBHelperCustomListItem;
import net.jaltavan.writertools.Modules.CustomListsM.EditList;
import net.jaltavan.writertools.Modules.CustomListsM.ItemProfile.ItemProfile;
import net.jaltavan.writertools.Modules.CustomListsM.SubCustomList.CreateItem;
import net.jaltavan.writertools.Modules.CustomListsM.SubCustomList.EditItem;
import net.jaltavan.writertools.Modules.CustomListsM.SubCustomList.Items;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CustomListJobsTest extends JobTest {

    /**
     * Ends every question in a list's stored questions string, so "Age" + Q + "Colour" + Q is a
     * list with two fields.
     */
    private static final String Q = "#a1r2ra5yd2iv1i9der";
    /**
     * Ends every answer in an item's stored data string, in the same order as the list's
     * questions.
     */
    private static final String A = "#da1teaAJPTHEBEST";

    /**
     * Marks the one-time explanation as already seen before every test, so its dialog stays out of
     * the way; only cl1 sets the flag back to 0 to see it.
     */
    @Before
    public void infoSeen() {
        data().edit().putInt("update_custom_list", 1).commit();
    }

    @Test
    public void cl1_listSearchAndOneTimeInfo() {
        // Resetting the flag to 0 makes CustomList show the explanation dialog on start.
        data().edit().putInt("update_custom_list", 0).commit();
        list("Dragons", "Age" + Q);
        list("Swords", "Maker" + Q);
        // This list is inserted and then removed through deleteItem, and the assertion below shows
        // it is not listed.
        lists().deleteItem(list("Ships", "Crew" + Q));

        CustomList custom = start(CustomList.class);
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(context().getString(R.string.explanation_update_custom_list), info.getContentView().getText().toString());
        // Tapping the positive button stores 1 under the flag, which is checked next.
        info.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, data().getInt("update_custom_list", 0));

        assertEquals(Arrays.asList("Dragons", "Swords"), shownRows(custom, R.id.rv));
        // "DRA" still matches "Dragons", so the search ignores case.
        searchThroughToolbar(custom, "DRA", 1);
        assertEquals(Arrays.asList("Dragons"), shownRows(custom, R.id.rv));
        // Neither the lists nor the table dump leaves a cursor open.
        assertEquals(new TreeSet<String>(), openCursors(DBHelperCustomList.class));

        // A second start with the flag now at 1 adds no dialog, so the explanation shows once
        // only.
        int shown = ShadowDialog.getShownDialogs().size();
        start(CustomList.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cl2_createListWithFields() {
        CustomList custom = start(CustomList.class);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.empty).getVisibility());
        click(custom, R.id.fab);
        CreateList create = next(custom, CreateList.class);
        type(create, R.id.name, "Dragons");
        save(create);
        // A name with no fields is rejected with this toast.
        assertEquals("Please fill in the required fields: Name and add at least one field", ShadowToast.getTextOfLatestToast());
        // A single empty field is still not enough: the activity stays open.
        click(create, R.id.add);
        save(create);
        assertFalse(create.isFinishing());

        // With three rows, the third is removed before saving, so only "Age" and "Colour" are
        // stored.
        click(create, R.id.add);
        click(create, R.id.add);
        field(create, 0).setText("Age");
        field(create, 1).setText("Colour");
        field(create, 2).setText("Gone");
        row(create, 2).findViewById(R.id.remove).performClick();
        save(create);
        assertTrue(create.isFinishing());
        // Active lists are fetched with the "0" flag; here the new list is the first id.
        String id = lists().getAllId("0").get(0);
        assertEquals("Dragons", lists().getName(id));
        assertEquals("Age" + Q + "Colour" + Q, lists().getQuestions(id));
    }

    @Test
    public void cl3_editListAddsFieldToItems() {
        String dragons = list("Dragons", "Age" + Q);
        String smaug = item(dragons, "Smaug", "300" + A);
        ActivityController<Items> items = startWithId(Items.class, dragons);
        items.get().onOptionsItemSelected(toolbarMenuItem(items.get(), R.id.action_edit));
        EditList edit = next(items.get(), EditList.class);
        assertEquals("Dragons", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("Age", field(edit, 0).getText().toString());

        click(edit, R.id.add);
        field(edit, 1).setText("Colour");
        type(edit, R.id.name, "Wyrms");
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals("Wyrms", lists().getName(dragons));
        assertEquals("Age" + Q + "Colour" + Q, lists().getQuestions(dragons));
        // The existing item gains one answer for the new field, padded as a single space, so its
        // answers stay aligned with the two questions.
        assertEquals("300" + A + " " + A, items().getData(smaug));

        // Pausing and resuming Items makes it read the renamed list's title again.
        items.pause().resume();
        idle();
        assertEquals("Wyrms", items.get().getTitle().toString());
    }

    @Test
    public void cl4_moveListToTrash() {
        String dragons = list("Dragons", "Age" + Q);
        ActivityController<CustomList> custom = startWithId(CustomList.class, null);
        shownRowView(custom.get(), R.id.rv, 0).performClick();
        Items items = next(custom.get(), Items.class);

        // In this delete dialog the positive button leaves the list and the screen alone, and the
        // negative button moves the list to trash and finishes Items.
        items.onOptionsItemSelected(toolbarMenuItem(items, R.id.action_delete));
        tapDialogButton(DialogAction.POSITIVE);
        assertFalse(items.isFinishing());
        items.onOptionsItemSelected(toolbarMenuItem(items, R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(items.isFinishing());
        // Trashed lists are fetched with the "1" flag.
        assertEquals(Arrays.asList(dragons), lists().getAllId("1"));

        // After resuming, the overview has no active lists left, so the empty view shows.
        custom.pause().resume();
        idle();
        assertEquals(View.VISIBLE, custom.get().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void cl5_itemsOfAListAndSearch() {
        String dragons = list("Dragons", "Age" + Q);
        String swords = list("Swords", "Maker" + Q);
        item(dragons, "Smaug", "300" + A);
        item(dragons, "Glaurung", "500" + A);
        // A removed item and an item of another list ("Sting") must both stay out of the Dragons
        // rows.
        items().deleteItem(item(dragons, "Ancalagon", "900" + A));
        item(swords, "Sting", "Elves" + A);

        CustomList custom = start(CustomList.class);
        shownRowView(custom, R.id.rv, 0).performClick();
        Items items = next(custom, Items.class);
        assertEquals("Dragons", items.getTitle().toString());
        assertEquals(Arrays.asList("Smaug", "Glaurung"), shownRows(items, R.id.rv));
        // Lower-case "glau" matches "Glaurung", so the item search ignores case too.
        searchThroughToolbar(items, "glau", 1);
        assertEquals(Arrays.asList("Glaurung"), shownRows(items, R.id.rv));
        assertEquals(new TreeSet<String>(), openCursors(DBHelperCustomListItem.class));

        // A list with no items shows the empty view.
        Items empty = start(Items.class, new Intent(context(), Items.class).putExtra("id", list("Ships", "Crew" + Q)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void cl6_createItem() {
        String dragons = list("Dragons", "Age" + Q + "Home" + Q);
        ActivityController<Items> items = startWithId(Items.class, dragons);
        click(items.get(), R.id.fab);
        CreateItem create = next(items.get(), CreateItem.class);
        // Each row's label is one question, in the order stored in the list.
        assertEquals("Age", ((TextView) row(create, 0).findViewById(R.id.label)).getText().toString());
        assertEquals("Home", ((TextView) row(create, 1).findViewById(R.id.label)).getText().toString());

        type(create, R.id.name, "Smaug");
        // A name alone is rejected, and nothing is written for the list.
        save(create);
        assertEquals("Please fill in at least one field", ShadowToast.getTextOfLatestToast());
        assertEquals(0, items().numberOfRows(dragons, "0"));

        // Only the second field is filled, so the stored data starts with an empty first answer: A
        // + "Lonely Mountain" + A.
        field(create, 1).setText("Lonely Mountain");
        save(create);
        assertTrue(create.isFinishing());
        String smaug = items().getAllId(dragons).get(0);
        assertEquals("Smaug", items().getName(smaug));
        assertEquals(A + "Lonely Mountain" + A, items().getData(smaug));

        items.pause().resume();
        idle();
        assertEquals(Arrays.asList("Smaug"), shownRows(items.get(), R.id.rv));
    }

    @Test
    public void cl7_openItemShowsQuestionsAndAnswers() {
        String dragons = list("Dragons", "Age" + Q + "Home" + Q);
        item(dragons, "Smaug", "300" + A + "Lonely Mountain" + A);
        // An item with no name and fewer answers than questions, used by the second half of cl7.
        item(dragons, "", "50" + A);
        Items items = start(Items.class, new Intent(context(), Items.class).putExtra("id", dragons));
        shownRowView(items, R.id.rv, 0).performClick();
        ItemProfile profile = next(items, ItemProfile.class);
        assertEquals("Smaug", profile.getSupportActionBar().getTitle().toString());
        // All question-and-answer pairs of one item appear as a single row, joined by newlines as
        // "Question: answer".
        assertEquals(Arrays.asList("Age: 300\nHome: Lonely Mountain"), shownRows(profile, R.id.list));

        // An item saved without a name is titled with its list.
        shownRowView(items, R.id.rv, 1).performClick();
        ItemProfile unnamed = next(items, ItemProfile.class);
        assertEquals("Dragons", unnamed.getSupportActionBar().getTitle().toString());
        // Only the answered question is shown; the missing "Home" answer yields no line.
        assertEquals(Arrays.asList("Age: 50"), shownRows(unnamed, R.id.list));
    }

    @Test
    public void cl8_editItem() {
        String dragons = list("Dragons", "Age" + Q + "Home" + Q);
        String smaug = item(dragons, "Smaug", "300" + A + "Lonely Mountain" + A);
        // The profile is started with the item id and the id of its list.
        ActivityController<ItemProfile> profile = startWithId(ItemProfile.class, smaug, dragons);
        profile.get().onOptionsItemSelected(toolbarMenuItem(profile.get(), R.id.action_edit));
        EditItem edit = next(profile.get(), EditItem.class);
        assertEquals("Smaug", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("300", field(edit, 0).getText().toString());
        assertEquals("Lonely Mountain", field(edit, 1).getText().toString());

        // Clearing every answer is rejected even though the name is still set.
        field(edit, 0).setText("");
        field(edit, 1).setText("");
        save(edit);
        assertEquals("Please fill in at least one field", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        field(edit, 0).setText("301");
        field(edit, 1).setText("Erebor");
        type(edit, R.id.name, "Smaug the Golden");
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals("301" + A + "Erebor" + A, items().getData(smaug));
        // Saving an edit rewrites the same item: the list still holds only smaug's id.
        assertEquals(Arrays.asList(smaug), items().getAllId(dragons));

        // Resuming the profile reloads the new name and answers.
        profile.pause().resume();
        idle();
        assertEquals("Smaug the Golden", profile.get().getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Age: 301\nHome: Erebor"), shownRows(profile.get(), R.id.list));
    }

    @Test
    public void cl9_moveItemToTrash() {
        String dragons = list("Dragons", "Age" + Q);
        String smaug = item(dragons, "Smaug", "300" + A);
        ActivityController<Items> items = startWithId(Items.class, dragons);
        shownRowView(items.get(), R.id.rv, 0).performClick();
        ItemProfile profile = next(items.get(), ItemProfile.class);

        // As with lists, the negative button is the one that moves the item to trash and closes
        // the profile.
        profile.onOptionsItemSelected(toolbarMenuItem(profile, R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(profile.isFinishing());
        // The trashed item is now among the deleted ids.
        assertEquals(Arrays.asList(smaug), items().getAllDeletedId());

        // With its only item trashed, the Items screen shows its empty view on resume.
        items.pause().resume();
        idle();
        assertEquals(View.VISIBLE, items.get().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void cl3_fieldsAddedWithAnEmptyLastLabelStillShowTheItems() {
        String dragons = list("Dragons", "Age" + Q);
        String smaug = item(dragons, "Smaug", "300" + A);
        EditList edit = start(EditList.class, new Intent(context(), EditList.class).putExtra("current_list", dragons));
        // Two rows are added after "Age"; only the first gets a label, so the last one is saved
        // empty.
        click(edit, R.id.add);
        click(edit, R.id.add);
        field(edit, 1).setText("Home");
        save(edit);
        assertTrue(edit.isFinishing());

        ItemProfile profile = startWithId(ItemProfile.class, smaug, dragons).get();
        // The item shows the new "Home" line with no answer text, while the empty question adds no
        // visible line.
        assertEquals(Arrays.asList("Age: 300\nHome:"), shownRows(profile, R.id.list));

        // Edited again, the empty last field keeps its row, so a new field lines up with the data.
        EditList again = start(EditList.class, new Intent(context(), EditList.class).putExtra("current_list", dragons));
        click(again, R.id.add);
        field(again, 3).setText("Colour");
        save(again);
        // The empty question is stored as a bare separator between "Home" and "Colour".
        assertEquals("Age" + Q + "Home" + Q + Q + "Colour" + Q, lists().getQuestions(dragons));
        // One answer per question, four in all, each added field padded with a space.
        assertEquals("300" + A + " " + A + " " + A + " " + A, items().getData(smaug));
    }

    @Test
    public void cl8_nightThemeReachesTheFieldRows() {
        // Turns on night mode, so every screen below is themed dark.
        data().edit().putInt("night_mode", 1).commit();
        String dragons = list("Dragons", "Age" + Q);
        String smaug = item(dragons, "Smaug", "300" + A);
        ItemProfile profile = startWithId(ItemProfile.class, smaug, dragons).get();
        profile.onOptionsItemSelected(toolbarMenuItem(profile, R.id.action_edit));
        EditItem edit = next(profile, EditItem.class);
        // Each field row must take the same text colour as the name box, which shows the row views
        // get the activity's theme.
        assertEquals(((EditText) edit.findViewById(R.id.name)).getCurrentTextColor(), field(edit, 0).getCurrentTextColor());

        EditList list = start(EditList.class, new Intent(context(), EditList.class).putExtra("current_list", dragons));
        click(list, R.id.add);
        // Both the row loaded from the list and the newly added row are checked against the name
        // box.
        int nameColour = ((EditText) list.findViewById(R.id.name)).getCurrentTextColor();
        assertEquals(nameColour, field(list, 0).getCurrentTextColor());
        assertEquals(nameColour, field(list, 1).getCurrentTextColor());

        // CreateItem takes the list id under "sub_id", unlike the "id" extra used by Items.
        CreateItem createItem = start(CreateItem.class, new Intent(context(), CreateItem.class).putExtra("sub_id", dragons));
        assertEquals(((EditText) createItem.findViewById(R.id.name)).getCurrentTextColor(), field(createItem, 0).getCurrentTextColor());
        CreateList createList = start(CreateList.class);
        click(createList, R.id.add);
        assertEquals(((EditText) createList.findViewById(R.id.name)).getCurrentTextColor(), field(createList, 0).getCurrentTextColor());
    }

    // --- steps ---

    private DBHelperCustomList lists;
    /**
     * Created on first use by items() and kept for the rest of the test.
     */
    private DBHelperCustomListItem items;

    /**
     * Lazily builds the list helper, so every step in one test goes through the same instance.
     */
    private DBHelperCustomList lists() {
        if (lists == null) lists = new DBHelperCustomList(context());
        return lists;
    }

    private DBHelperCustomListItem items() {
        if (items == null) items = new DBHelperCustomListItem(context());
        return items;
    }

    /**
     * Inserts a list and returns its id, taken as the last of the active ids; this relies on
     * getAllId returning the newest list last.
     */
    private String list(String name, String questions) {
        lists().insertList(name, questions);
        ArrayList<String> ids = lists().getAllId("0");
        return ids.get(ids.size() - 1);
    }

    /**
     * Inserts an item into the given list and returns the last id of that list's items, which is
     * the new one if ids come back in insertion order.
     */
    private String item(String list, String name, String data) {
        items().insertItem(list, name, data);
        ArrayList<String> ids = items().getAllId(list);
        return ids.get(ids.size() - 1);
    }

    /**
     * Triggers the toolbar save action and then calls idle, so the toast, the stored rows or the
     * finishing state can be checked right after.
     */
    private static void save(Activity activity) {
        activity.onOptionsItemSelected(toolbarMenuItem(activity, R.id.action_save));
        idle();
    }

    /**
     * Returns the field row at the given position inside the container that the add button fills.
     */
    private static View row(Activity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(position);
    }

    /**
     * Returns the text box of a field row, which holds the question on the list screens and the
     * answer on the item screens.
     */
    private static EditText field(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.textout);
    }
}
