/*
 * Robolectric tests for the characters module. They cover the three list tabs, creating, editing,
 * favouriting and trashing characters, adding and removing pictures through the cropper, and
 * groups and sub-groups. Characters are saved through the real CreateCharacter form and found
 * again by name through idOf. Lists are read by selecting a tab, forcing a fixed layout and
 * collecting the row name views. Screens opened for a result are checked through the
 * ShadowActivity queue, started by hand with the captured intent, and answered with receiveResult.
 * Several tests also ask openCursors whether DBHelperCharacters left any cursor open.
 */
package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterImageActivity;
import net.jaltavan.writertools.Modules.CharactersM.CharacterProfileFiles.CharacterProfile;
import net.jaltavan.writertools.Modules.CharactersM.Characters;
import net.jaltavan.writertools.Modules.CharactersM.CreateCharacter;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Modules.CharactersM.EditCharacter;
import net.jaltavan.writertools.Modules.CharactersM.Groups.CreateGroup;
import net.jaltavan.writertools.Modules.CharactersM.Groups.SubGroup;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Trash.Trash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import me.gujun.android.taggroup.TagGroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs CH1-CH9: the characters module, from the drawer's Characters screen. */
public class CharacterJobsTest extends JobTest {

    @Test
    public void ch1_threeTabsListFavouritesAndGroups() {
        String anna = createCharacter("Anna", "", "");
        createCharacter("Bert", "", "");
        // A favorite value of 1 marks Anna. Heroes is inserted under "0", which is the top level
        // as the ch9 lookups show, while Knights is placed under "1".
        db().updateFavorite(anna, 1);
        db().insertGroup("Heroes", "0", "", "");
        db().insertGroup("Knights", "1", "", "");

        Characters characters = start(Characters.class);
        TabLayout tabs = characters.findViewById(R.id.tabs);
        // The tabs must come in this order because tab(…, i) picks lists by index: 0 all
        // characters, 1 groups, 2 favourites.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Characters", tabs.getTabAt(0).getText().toString());
        assertEquals("Groups", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(2).getText().toString());

        assertEquals(Arrays.asList("Anna", "Bert"), rows(tab(characters, 0)));
        // Only top-level groups; Knights lies inside another group.
        assertEquals(Arrays.asList("Heroes"), rows(tab(characters, 1)));
        assertEquals(Arrays.asList("Anna"), rows(tab(characters, 2)));
        // None of the lists leaves a cursor open.
        assertEquals(new ArrayList<String>(), new ArrayList<>(openCursors(DBHelperCharacters.class)));
    }

    @Test
    public void ch1_charactersOfAnOlderDatabaseStayListed() {
        // The characters database as version 3 of the app left it: id, name and description.
        File file = context().getDatabasePath("characters.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table characters (id integer primary key, name text, description text)");
        old.execSQL("insert into characters (name, description) values (?, ?)", new Object[]{"Anna", "Brave"});
        // Stamping version 3 on a database the helper has never opened means the helper's upgrade
        // path runs on first use. The test passes only if that upgrade keeps Anna's row.
        old.setVersion(3);
        old.close();

        // Saving Bert through the form is the helper's first open of this file, and both names
        // must then be listed.
        CreateCharacter form = start(CreateCharacter.class);
        type(form, R.id.name, "Bert");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(Arrays.asList("Anna", "Bert"), rows(tab(start(Characters.class), 0)));
    }

    @Test
    public void ch1_recycledRowShowsNoPictureOfTheCharacterBefore() throws Exception {
        String anna = createCharacter("Anna", "", "");
        createCharacter("Bert", "", "");
        // Pictures are stored as one string of URIs, each followed by ";", as ch8's two-picture
        // value also shows.
        db().enterImage(anna, Uri.fromFile(photo("anna.jpg")) + ";");
        RecyclerView rv = tab(start(Characters.class), 0).getView().findViewById(R.id.rv);

        // Anna's row is recycled for Bert before her picture has arrived.
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        // Recycling the holder and binding position 1 into it reuses Anna's row for Bert.
        rv.getAdapter().onViewRecycled(row);
        rv.getAdapter().bindViewHolder(row, 1);
        // Fifty rounds of 20 ms real sleep plus 100 ms of looper time give any load started for
        // Anna's picture time to finish on another thread and post its result to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Bert", ((TextView) row.itemView.findViewById(R.id.material_drawer_name)).getText().toString());
        ImageView icon = row.itemView.findViewById(R.id.profile_icon);
        // The reused row must show Bert with the grey placeholder icon, not Anna's picture.
        assertEquals(R.drawable.round_face_grey_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ch2_createCharacterWithTags() {
        // The controller is kept, not just the activity, so that back() can pause and resume the
        // list after the form closes.
        ActivityController<Characters> list = Robolectric.buildActivity(Characters.class).setup();
        idle();
        Fragment all = tab(list.get(), 0);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty).getVisibility());
        all.getView().findViewById(R.id.fab).performClick();

        CreateCharacter form = next(list.get(), CreateCharacter.class);
        type(form, R.id.name, "Anna");
        type(form, R.id.short_description, "Brave");
        type(form, R.id.job, "Smith");
        // Tags are typed comma-separated and stored exactly as typed. The list row splits them
        // into two chips, "hero" and "mage".
        type(form, R.id.tags, "hero, mage");
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        assertTrue(form.isFinishing());

        String id = idOf("Anna");
        assertEquals("Brave", db().getDescription(id));
        assertEquals("Smith", db().getJob(id));
        assertEquals("hero, mage", db().getTags(id));

        // The list only shows Anna after it is paused and resumed, as on a return from the form.
        back(list);
        assertEquals(Arrays.asList("Anna"), rows(all));
        RecyclerView rv = all.getView().findViewById(R.id.rv);
        TagGroup chips = rv.getChildAt(0).findViewById(R.id.tag_group);
        assertArrayEquals(new String[]{"hero", "mage"}, chips.getTags());
    }

    @Test
    public void ch2_emptyNameIsRefused() {
        CreateCharacter form = start(CreateCharacter.class);
        type(form, R.id.job, "Smith");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(form.isFinishing());
        // The toast text is compared in full, and numberOfRows("0") confirms that no live
        // character was written.
        assertEquals("Please fill in the required fields: Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().numberOfRows("0"));
    }

    @Test
    public void ch3_openProfileCountsViews() {
        String id = createCharacter("Anna", "Brave", "");
        Characters characters = start(Characters.class);
        click(tab(characters, 0), "Anna");

        CharacterProfile profile = next(characters, CharacterProfile.class);
        assertEquals("Anna", profile.getSupportActionBar().getTitle().toString());
        assertTrue(texts(profile.findViewById(R.id.viewpager)).contains("Brave"));
        // Opening the profile from the list counts one view. Starting it again with the same
        // intent the lists use brings the count to 2.
        assertEquals(1, (int) db().getViews(id));

        start(CharacterProfile.class, profileIntent(id));
        assertEquals(2, (int) db().getViews(id));
    }

    @Test
    public void ch4_editCharacter() {
        String id = createCharacter("Anna", "Brave", "hero");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));
        // The edit screen is started for a result, so the test takes it from the for-result queue
        // and starts it by hand with that intent.
        profile.onOptionsItemSelected(toolbarMenuItem(profile, R.id.action_edit));

        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(EditCharacter.class.getName(), edit.intent.getComponent().getClassName());
        EditCharacter form = start(EditCharacter.class, edit.intent);
        assertEquals("Anna", form.name.getText().toString());
        assertEquals("hero", form.tags.getText().toString());
        type(form, R.id.name, "Anna Bell");
        type(form, R.id.job, "Smith");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        assertEquals("Anna Bell", db().getName(id));
        assertEquals("Smith", db().getJob(id));
        // The description was not touched in the form, so it must still read Brave after the save.
        assertEquals("Brave", db().getDescription(id));

        // Back on the profile, which reloads itself.
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertTrue(profile.isFinishing());
        CharacterProfile reloaded = next(profile, CharacterProfile.class);
        assertEquals("Anna Bell", reloaded.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ch5_favouriteAndUnfavourite() {
        String id = createCharacter("Anna", "", "");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));
        // The star item is taken once from the real toolbar menu, so its icon can be checked after
        // each toggle.
        MenuItem star = toolbarMenuItem(profile, R.id.action_favorite);

        profile.onOptionsItemSelected(star);
        assertEquals(1, (int) db().getFavorite(id));
        // Favouriting swaps the icon to the filled star and makes Anna appear in the favourites
        // tab. Unfavouriting reverses both.
        assertEquals(R.drawable.round_star_white_24, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals(Arrays.asList("Anna"), rows(tab(start(Characters.class), 2)));

        profile.onOptionsItemSelected(star);
        assertEquals(0, (int) db().getFavorite(id));
        assertEquals(R.drawable.round_star_border_white_24, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals(new ArrayList<String>(), rows(tab(start(Characters.class), 2)));
    }

    @Test
    public void ch6_moveToTrash() {
        String id = createCharacter("Anna", "", "");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));

        // "No" keeps the character.
        profile.onOptionsItemSelected(toolbarMenuItem(profile, R.id.action_delete));
        // The existing "No" comment above means POSITIVE is the answer that cancels here; the
        // deleted flag stays "0".
        tapDialogButton(DialogAction.POSITIVE);
        assertFalse(profile.isFinishing());
        assertEquals("0", db().getDeleted(id));

        profile.onOptionsItemSelected(toolbarMenuItem(profile, R.id.action_delete));
        // NEGATIVE confirms the delete: the profile finishes, the flag becomes "1",
        // numberOfRows("1") counts one trashed character, and the all-characters tab is empty.
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(profile.isFinishing());
        assertEquals("1", db().getDeleted(id));
        assertEquals(1, db().numberOfRows("1"));
        assertEquals(new ArrayList<String>(), rows(tab(start(Characters.class), 0)));

        // The trash counts it; neither the count nor the table dump of the save leaves a cursor open.
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        main.drawer.setSelection(23L, true);
        ((TabLayout) next(main, Trash.class).findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        Set<String> open = openCursors(DBHelperCharacters.class);
        // On failure the message lists every open cursor source, and the test fails only if
        // numberOfRows or tableToString is among them.
        assertFalse(open.toString(), open.contains("numberOfRows") || open.contains("tableToString"));
    }

    @Test
    public void ch7_addImageAsPro() throws Exception {
        // Project p1 is set up first because stored pictures go into an images folder named after
        // the project id.
        project("p1", "My Novel", "Fantasy");
        // buyPro must leave pro set to 1 in the app preferences, and the image path below depends
        // on that.
        buyPro();
        assertEquals(1, data().getInt("pro", 0));
        String id = createCharacter("Anna", "", "");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));

        File photo = photo("photo.jpg");
        ShadowActivity.IntentForResult crop = pickImage(profile, Uri.fromFile(photo));
        idle();

        String images = db().getImages(id);
        // With a single picture the stored value is "file:…;". Dropping the trailing ";" leaves
        // the URI whose path is checked.
        assertTrue(images, images.startsWith("file:") && images.endsWith(";"));
        File stored = new File(Uri.parse(images.substring(0, images.length() - 1)).getPath());
        assertTrue(stored.isFile());
        // The file lives under the storage root in images/p1, that is, the project id.
        assertEquals(new File(storage.getRoot(), "images/p1"), stored.getParentFile());
        // What was stored is the compressed copy, still a readable image.
        assertTrue(ImageIO.read(stored) != null);
        ViewPager slider = profile.findViewById(R.id.slider);
        // One stored picture gives one slider page, and the cropper was started with its own
        // request code.
        assertEquals(1, slider.getAdapter().getCount());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
    }

    @Test
    public void ch7_unreadableImageShowsErrorAndStoresNothing() {
        buyPro();
        String id = createCharacter("Anna", "", "");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));

        // This file is never written, so the cropper has nothing to read.
        pickImage(profile, Uri.fromFile(new File(context().getFilesDir(), "missing.jpg")));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error 1: "));
        // A failed pick shows a toast beginning "Error 1: " and leaves images null, not even an
        // empty string.
        assertNull(db().getImages(id));
    }

    @Test
    public void ch7_notProAndNoAdShowsUpgradePrompt() {
        String id = createCharacter("Anna", "", "");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));
        // With neither pro nor an ad available, the add button shows the "Pro required" prompt
        // instead of starting the cropper.
        click(profile, R.id.fab);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Pro required", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(profile, ProSubscription.class);
        // The prompt's positive button opens ProSubscription and nothing else is started after it.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void ch8_sliderOpensGalleryAndDeletesImage() {
        String id = createCharacter("Anna", "", "");
        // Neither file is written, yet the slider shows two pages, so the page count follows the
        // stored entries.
        String first = Uri.fromFile(new File(context().getFilesDir(), "a.jpg")).toString();
        String second = Uri.fromFile(new File(context().getFilesDir(), "b.jpg")).toString();
        db().enterImage(id, first + ";" + second + ";");
        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));

        ViewPager slider = profile.findViewById(R.id.slider);
        // Layout makes the pager create its page views. Child 1 is then the page for the second
        // picture, as the image extra checked below confirms.
        layout(profile);
        assertEquals(2, slider.getAdapter().getCount());
        slider.getChildAt(1).performClick();

        ShadowActivity.IntentForResult open = shadowOf(profile).getNextStartedActivityForResult();
        // The gallery opens for a result with request code 777 and the tapped picture's URI in the
        // "image" extra.
        assertEquals(777, open.requestCode);
        assertEquals(second, open.intent.getStringExtra("image"));
        CharacterImageActivity gallery = start(CharacterImageActivity.class, open.intent);
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // NEGATIVE confirms the delete: the gallery finishes and only the first entry, with its
        // ";", remains stored.
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(gallery.isFinishing());
        assertEquals(first + ";", db().getImages(id));

        // As with editing, the returned result makes the profile restart, and the new copy shows
        // one page.
        shadowOf(profile).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        CharacterProfile reloaded = next(profile, CharacterProfile.class);
        assertEquals(1, ((ViewPager) reloaded.findViewById(R.id.slider)).getAdapter().getCount());
    }

    @Test
    public void ch8_deletingTheLastImageLeavesNoPage() {
        String id = createCharacter("Anna", "", "");
        String only = Uri.fromFile(new File(context().getFilesDir(), "a.jpg")).toString();
        db().enterImage(id, only + ";");
        CharacterImageActivity gallery = start(CharacterImageActivity.class,
                new Intent(context(), CharacterImageActivity.class).putExtra("id", id).putExtra("image", only));
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        // Removing the last picture leaves an empty string. A character that never had a picture
        // keeps null, as ch7 shows.
        assertEquals("", db().getImages(id));

        CharacterProfile profile = start(CharacterProfile.class, profileIntent(id));
        assertEquals(0, ((ViewPager) profile.findViewById(R.id.slider)).getAdapter().getCount());
    }

    @Test
    public void ch9_createGroupAndOpenIt() {
        createCharacter("Anna", "", "");
        ActivityController<Characters> list = Robolectric.buildActivity(Characters.class).setup();
        idle();
        Fragment groups = tab(list.get(), 1);
        // The add button on the groups tab opens CreateGroup for a top-level group.
        groups.getView().findViewById(R.id.fab).performClick();

        CreateGroup form = next(list.get(), CreateGroup.class);
        type(form, R.id.name, "Heroes");
        type(form, R.id.description, "The good ones");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        back(list);
        assertEquals(Arrays.asList("Heroes"), rows(groups));

        click(groups, "Heroes");
        // Tapping a group opens SubGroup titled with the group name. Its tab 0 lists sub-groups
        // and tab 1 lists members.
        SubGroup group = next(list.get(), SubGroup.class);
        assertEquals("Heroes", group.getSupportActionBar().getTitle().toString());
        TabLayout tabs = group.findViewById(R.id.tabs);
        assertEquals("Sub-groups", tabs.getTabAt(0).getText().toString());
        assertEquals("Members", tabs.getTabAt(1).getText().toString());
        assertEquals(new ArrayList<String>(), rows(tab(group, 0)));
        // Membership is not stored anywhere, so the members tab lists every live character.
        assertEquals(Arrays.asList("Anna"), rows(tab(group, 1)));
    }

    @Test
    public void ch9_emptyGroupNameIsRefused() {
        // Extra id "0" asks for a top-level group. After the refused save, the top-level list
        // stays empty.
        CreateGroup form = start(CreateGroup.class, new Intent(context(), CreateGroup.class).putExtra("id", "0"));
        type(form, R.id.description, "The good ones");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(form.isFinishing());
        assertEquals("Please fill in the required fields: Name", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), db().getAllGroupId("0", "0"));
    }

    @Test
    public void ch9_subGroupIsCreatedInsideItsGroup() {
        db().insertGroup("Heroes", "0", "", "");
        String heroes = db().getAllGroupId("0", "0").get(0);
        // The sub-group screen is opened for Heroes, so its add button creates Knights inside
        // Heroes.
        ActivityController<SubGroup> group = Robolectric.buildActivity(SubGroup.class, groupIntent(heroes)).setup();
        idle();
        Fragment subGroups = tab(group.get(), 0);
        subGroups.getView().findViewById(R.id.fab).performClick();

        CreateGroup form = next(group.get(), CreateGroup.class);
        type(form, R.id.name, "Knights");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        back(group);
        assertEquals(Arrays.asList("Knights"), rows(subGroups));
        // Knights lists under Heroes only. The top-level groups tab still shows just Heroes.
        assertEquals(Arrays.asList("Heroes"), rows(tab(start(Characters.class), 1)));

        click(subGroups, "Knights");
        SubGroup knights = next(group.get(), SubGroup.class);
        assertEquals("Knights", knights.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ch9_editGroup() {
        db().insertGroup("Heroes", "0", "The good ones", "");
        String heroes = db().getAllGroupId("0", "0").get(0);
        SubGroup group = start(SubGroup.class, groupIntent(heroes));
        // Edit reuses CreateGroup for a result, filled from the stored group. Saving renames that
        // id and adds no new group.
        group.onOptionsItemSelected(toolbarMenuItem(group, R.id.action_edit));

        ShadowActivity.IntentForResult edit = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(CreateGroup.class.getName(), edit.intent.getComponent().getClassName());
        CreateGroup form = start(CreateGroup.class, edit.intent);
        assertEquals("Heroes", form.name.getText().toString());
        assertEquals("The good ones", form.description.getText().toString());
        type(form, R.id.name, "Champions");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());

        // The same group, renamed, still at the top level; no new group.
        assertEquals(Arrays.asList(heroes), db().getAllGroupId("0", "0"));
        assertEquals("Champions", db().getGroupName(heroes));
        assertEquals("The good ones", db().getGroupDescription(heroes));
        // Unlike the profile, the group screen updates its title in place when the result arrives.
        shadowOf(group).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Champions", group.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ch9_deleteGroup() {
        db().insertGroup("Heroes", "0", "", "");
        String heroes = db().getAllGroupId("0", "0").get(0);
        SubGroup group = start(SubGroup.class, groupIntent(heroes));

        group.onOptionsItemSelected(toolbarMenuItem(group, R.id.action_delete));
        // NEGATIVE confirms the delete: the screen finishes and the group leaves both the stored
        // top-level ids and the groups tab.
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(group.isFinishing());
        assertEquals(new ArrayList<String>(), db().getAllGroupId("0", "0"));
        assertEquals(new ArrayList<String>(), rows(tab(start(Characters.class), 1)));
    }

    // ---- steps ----

    private static DBHelperCharacters db() {
        return new DBHelperCharacters(context());
    }

    /** Saves a character through the CreateCharacter form; returns its id. */
    private static String createCharacter(String name, String description, String tags) {
        // Characters are saved through the real form, so every test that seeds with this helper
        // also depends on the form's save path.
        CreateCharacter form = start(CreateCharacter.class);
        type(form, R.id.name, name);
        type(form, R.id.short_description, description);
        type(form, R.id.tags, tags);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        return idOf(name);
    }

    private static String idOf(String name) {
        DBHelperCharacters db = db();
        // Ids and names are fetched with the same arguments and paired by index. A duplicated name
        // resolves to its first match, and a missing name makes get fail on index -1.
        return db.getAllId("-1", "0").get(db.getAllNames("-1", "0").indexOf(name));
    }

    /** The Intent the character lists put for a tapped character. */
    private static Intent profileIntent(String id) {
        return new Intent(context(), CharacterProfile.class).putExtra("id", id);
    }

    /** The Intent the group lists put for a tapped group. */
    private static Intent groupIntent(String id) {
        return new Intent(context(), SubGroup.class).putExtra("id", id);
    }

    /** The user comes back to a screen from the one it opened. */
    private static void back(ActivityController<?> controller) {
        // Pausing and resuming stands in for a return from the screen this one opened, and idle
        // runs the reload work that follows.
        controller.pause().resume();
        idle();
    }

    /** The fragment of tab i, brought up as the user would by choosing that tab. */
    private static Fragment tab(Activity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The page is switched without animation, then laid out and idled so the tab's fragment
        // has a view before its list is read.
        pager.setCurrentItem(i, false);
        layout(activity);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static void layout(Activity activity) {
        // The whole window is laid out at 1080 by 1920; callers that need posted work run
        // afterwards call idle themselves.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The names shown in a list tab, top to bottom; none when its empty view shows instead. */
    private static List<String> rows(Fragment fragment) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty only when the empty view is visible. Any other state fails
        // the assertion.
        if (rv.getVisibility() != View.VISIBLE) {
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty).getVisibility());
            return names;
        }
        // A 4000-pixel-tall layout lets every row in these small lists become a child, so the
        // child order is the top-to-bottom order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.material_drawer_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row with this name in a list tab. */
    private static void click(Fragment fragment, String name) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        // The index from rows() equals the child index because rows() has just laid the list out
        // the same way.
        int row = rows(fragment).indexOf(name);
        assertTrue(name + " is not listed", row >= 0);
        rv.getChildAt(row).performClick();
        idle();
    }

    private static List<String> texts(View view) {
        // Texts are collected depth-first in child order, so nested text inside the view pager is
        // found too.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static File photo(String name) throws Exception {
        // A 64 by 48 image gets one colour in its left 32 columns and another in the rest, so the
        // JPEG has real content to decode and compress.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x < 32 ? 0xCC3333 : 0x3333CC);
            }
        }
        File file = new File(context().getFilesDir(), name);
        // The file is written to the app's files dir, and callers turn it into a file URI.
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Taps the profile's FAB, lets the crop screen ask the system for an image, answers it with
     * the given one, and hands the crop screen's result back to the profile.
     */
    private static ShadowActivity.IntentForResult pickImage(CharacterProfile profile, Uri image) {
        click(profile, R.id.fab);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // setup runs the cropper's creation, which queues its own content request before the next
        // line reads it.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(cropper.isFinishing());
        // The profile receives whatever result code and data the cropper set, so a failed crop
        // reaches it as the cropper reported it. ch7_unreadableImageShowsErrorAndStoresNothing
        // depends on that.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }
}
