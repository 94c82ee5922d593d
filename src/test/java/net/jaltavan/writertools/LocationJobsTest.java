package net.jaltavan.writertools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import net.jaltavan.writertools.Modules.LocationsM.CreateLocation;
import net.jaltavan.writertools.Modules.LocationsM.Database.DBHelperLocations;
import net.jaltavan.writertools.Modules.LocationsM.EditLocation;
import net.jaltavan.writertools.Modules.LocationsM.LocationImageActivity;
import net.jaltavan.writertools.Modules.LocationsM.Locations;
import net.jaltavan.writertools.Modules.LocationsM.SubLocation.SubLocation;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Trash.Trash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationJobsTest extends JobTest {

    @Test
    public void lo1_listAndSearchLocations() {
        // Nothing is saved yet, so the list must show its empty view.
        Locations empty = start(Locations.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

        String castle = location("Castle", "Old keep", "0");
        location("Harbour", "Ships dock here", "0");
        location("Tower", "Inside the castle", castle);
        // Ruin is saved and then deleted, so the list below checks that a deleted location does
        // not appear.
        db().deleteItem(location("Ruin", "Gone", "0"));

        Locations locations = start(Locations.class);
        assertEquals(View.GONE, locations.findViewById(R.id.empty).getVisibility());
        // Only locations with parent "0" show, so Tower, which sits under Castle, is absent; each
        // row is its name and description joined by " | ".
        assertEquals(Arrays.asList("Castle | Old keep", "Harbour | Ships dock here"), shownRows(locations, R.id.rv));

        // The upper-case query "DOCK" still finds "Ships dock here", so the filter ignores case
        // and searches the description as well as the name.
        searchThroughToolbar(locations, "DOCK", 1);
        assertEquals(Arrays.asList("Harbour | Ships dock here"), shownRows(locations, R.id.rv));
        searchThroughToolbar(locations, "", 2);
        assertEquals(2, shownRows(locations, R.id.rv).size());
        // Neither the lists nor the table dumps of the saves leave a cursor open.
        assertEquals(new TreeSet<String>(), openCursors(DBHelperLocations.class));
    }

    @Test
    public void lo2_createExtraOpensTheCreateScreenOnce() {
        createExtraOpensOnce(Locations.class, CreateLocation.class);
    }

    @Test
    public void lo2_createTopLevelAndChildLocation() {
        Locations locations = start(Locations.class);
        click(locations, R.id.fab);
        CreateLocation create = next(locations, CreateLocation.class);
        type(create, R.id.climate, "Cold");
        // Only the climate is filled in, so saving must fail on the missing name, show the toast,
        // keep the form open and store nothing.
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertEquals("Please fill in the required fields: Name", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(0, db().getAllId("0").size());

        type(create, R.id.name, "Castle");
        create.onOptionsItemSelected(toolbarMenuItem(create, R.id.action_save));
        assertTrue(create.isFinishing());
        // The new location has parent "0", and it is the only such id.
        String castle = db().getAllId("0").get(0);
        assertEquals("Cold", db().getClimate(castle));

        // SubLocation is opened with the castle id, and its add button hands that id on, so the
        // child is saved under castle rather than at the top level.
        ActivityController<SubLocation> sub = startWithId(SubLocation.class, castle);
        click(sub.get(), R.id.add);
        CreateLocation child = next(sub.get(), CreateLocation.class);
        type(child, R.id.name, "Tower");
        child.onOptionsItemSelected(toolbarMenuItem(child, R.id.action_save));
        assertEquals(Arrays.asList("Castle"), db().getAllNames("0"));
        assertEquals(Arrays.asList("Tower"), db().getAllNames(castle));

        // Pausing and resuming makes SubLocation reload, which is how the new child reaches its
        // list.
        sub.pause().resume();
        idle();
        assertEquals(Arrays.asList("Tower"), shownRows(sub.get(), R.id.rv));
    }

    @Test
    public void lo2_leavingTheFormAsksFirstAndSavesNothing() {
        CreateLocation create = start(CreateLocation.class);
        type(create, R.id.name, "Castle");
        // Backing out of a filled-in form asks first: the positive button keeps the form open, and
        // the negative one leaves without saving.
        create.onBackPressed();
        tapDialogButton(DialogAction.POSITIVE);
        assertFalse(create.isFinishing());
        create.onBackPressed();
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(create.isFinishing());
        assertEquals(0, db().getAllId("0").size());
    }

    @Test
    public void lo3_openLocationShowsFieldsChildrenAndImages() {
        String castle = location("Castle", "Old keep", "0");
        location("Tower", "", castle);
        // Two URIs, each ending in ";", must give two image views; the files do not exist, so only
        // the count of views is checked.
        db().enterImage(castle, "file:///nowhere/a.png;file:///nowhere/b.png;");

        Locations locations = start(Locations.class);
        shownRowView(locations, R.id.rv, 0).performClick();
        SubLocation sub = next(locations, SubLocation.class);
        assertEquals("Castle", sub.getSupportActionBar().getTitle().toString());
        // Only filled-in fields show.
        assertEquals(Arrays.asList("Description | Old keep", "Climate | Cold"), shownRows(sub, R.id.details));
        assertEquals(Arrays.asList("Tower"), shownRows(sub, R.id.rv));
        ViewGroup images = sub.findViewById(R.id.images);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getChildCount());

        // Children open the same screen, one level down; a location without images shows none.
        shownRowView(sub, R.id.rv, 0).performClick();
        // The child screen is the same class, opened with the Tower id.
        SubLocation tower = next(sub, SubLocation.class);
        assertEquals("Tower", tower.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, tower.findViewById(R.id.images).getVisibility());
        assertEquals(0, shownRows(tower, R.id.rv).size());
    }

    @Test
    public void lo4_editLocation() {
        String castle = location("Castle", "Old keep", "0");
        String tower = location("Tower", "", castle);
        ActivityController<SubLocation> sub = startWithId(SubLocation.class, tower);
        sub.get().onOptionsItemSelected(toolbarMenuItem(sub.get(), R.id.action_edit));
        EditLocation edit = next(sub.get(), EditLocation.class);
        assertEquals("Tower", textOf(edit, R.id.name));
        assertEquals("Cold", textOf(edit, R.id.climate));

        // An emptied name is rejected, and the stored name stays "Tower".
        type(edit, R.id.name, "");
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertEquals("Please fill in the required fields: Name", ShadowToast.getTextOfLatestToast());
        assertEquals("Tower", db().getName(tower));

        type(edit, R.id.name, "High tower");
        type(edit, R.id.smell, "Smoke");
        edit.onOptionsItemSelected(toolbarMenuItem(edit, R.id.action_save));
        assertTrue(edit.isFinishing());
        assertEquals("High tower", db().getName(tower));
        assertEquals("Smoke", db().getSmell(tower));
        assertEquals(castle, db().getSubLocation(tower));

        // Resuming the child screen must reload both the title and the detail rows from the
        // database.
        sub.pause().resume();
        idle();
        assertEquals("High tower", sub.get().getSupportActionBar().getTitle().toString());
        assertTrue(shownRows(sub.get(), R.id.details).contains("Smell | Smoke"));
    }

    @Test
    public void lo5_moveLocationToTrash() {
        String castle = location("Castle", "Old keep", "0");
        // No extras are passed; a controller is kept so the list can be paused and resumed after
        // the delete.
        ActivityController<Locations> locations = startWithId(Locations.class, null);
        shownRowView(locations.get(), R.id.rv, 0).performClick();
        SubLocation sub = next(locations.get(), SubLocation.class);

        // In the delete dialog, the positive button cancels and leaves the location where it is;
        // only the negative button confirms the move to the trash.
        sub.onOptionsItemSelected(toolbarMenuItem(sub, R.id.action_delete));
        tapDialogButton(DialogAction.POSITIVE);
        assertFalse(sub.isFinishing());
        assertTrue(db().getAllDeletedId("1").isEmpty());

        sub.onOptionsItemSelected(toolbarMenuItem(sub, R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(sub.isFinishing());
        assertEquals(Arrays.asList(castle), db().getAllDeletedId("1"));

        // After resuming, the list reloads and must show its empty view, since the only location
        // is now in the trash.
        locations.pause().resume();
        idle();
        assertEquals(View.VISIBLE, locations.get().findViewById(R.id.empty).getVisibility());

        // The trash lists and counts it without leaving a cursor open.
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        // The trash is reached through the main screen's drawer, and its tab at index 5 is
        // selected, so the trash's own queries on DBHelperLocations run before the cursor check.
        main.drawer.setSelection(23L, true);
        ((TabLayout) next(main, Trash.class).findViewById(R.id.tabs)).getTabAt(5).select();
        idle();
        assertEquals(new TreeSet<String>(), openCursors(DBHelperLocations.class));
    }

    @Test
    public void lo6_addImageOpenGalleryAndDeleteIt() throws Exception {
        // A project is needed because uploads go under images/ followed by the book id, here "p1".
        project("p1", "My Novel", "Fantasy");
        buyPro();
        String castle = location("Castle", "Old keep", "0");
        ActivityController<SubLocation> sub = startWithId(SubLocation.class, castle);

        // The fab starts the cropper for a result, and pickImage completes that round trip.
        click(sub.get(), R.id.fab);
        pickImage(sub.get(), picture(40, 30));
        File[] uploaded = new File(storage.getRoot(), "images/p1").listFiles();
        assertEquals(1, uploaded.length);
        String url = Uri.fromFile(uploaded[0]).toString();
        // The stored value is the upload's file URI followed by ";".
        assertEquals(url + ";", db().getImages(castle));
        ViewGroup images = sub.get().findViewById(R.id.images);
        assertEquals(1, images.getChildCount());

        images.getChildAt(0).performClick();
        LocationImageActivity gallery = next(sub.get(), LocationImageActivity.class);
        gallery.onOptionsItemSelected(toolbarMenuItem(gallery, R.id.action_delete));
        // The negative button confirms the delete, and the gallery closes afterwards.
        tapDialogButton(DialogAction.NEGATIVE);
        assertTrue(gallery.isFinishing());
        assertEquals("", db().getImages(castle));

        sub.pause().resume();
        idle();
        // Once no image is left, the images row hides when the screen reloads.
        assertEquals(View.GONE, images.getVisibility());
    }

    @Test
    public void lo6_imagesNeedPro() {
        String castle = location("Castle", "Old keep", "0");
        // Pro was not bought, so the fab shows a plain AlertDialog instead of opening the cropper.
        SubLocation sub = start(SubLocation.class, new Intent(context(), SubLocation.class).putExtra("id", castle));
        click(sub, R.id.fab);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(sub, ProSubscription.class);
        // Nothing was ever stored, so the images value is null; compare the "" that a deletion
        // leaves behind.
        assertNull(db().getImages(castle));
    }

    @Test
    public void lo6_deletingOneOfSeveralImagesKeepsTheOthers() {
        String castle = location("Castle", "Old keep", "0");
        db().enterImage(castle, "file:///p/a.png;file:///p/b.png;file:///p/c.png;");
        SubLocation sub = start(SubLocation.class, new Intent(context(), SubLocation.class).putExtra("id", castle));
        ((ViewGroup) sub.findViewById(R.id.images)).getChildAt(1).performClick();
        // The second image is the one tapped, so deleting it must drop only the middle entry and
        // keep the order and separators of the others.
        LocationImageActivity gallery = next(sub, LocationImageActivity.class);
        gallery.onOptionsItemSelected(toolbarMenuItem(gallery, R.id.action_delete));
        tapDialogButton(DialogAction.NEGATIVE);
        assertEquals("file:///p/a.png;file:///p/c.png;", db().getImages(castle));
    }

    // --- steps ---

    private DBHelperLocations db;

    /**
     * The helper is created once per test instance, on first use; JUnit makes a new instance for
     * each test.
     */
    private DBHelperLocations db() {
        if (db == null) db = new DBHelperLocations(context());
        return db;
    }

    /** A location saved as CreateLocation saves it, with only name, description and climate filled in. */
    private String location(String name, String description, String parent) {
        DBHelperLocations db = db();
        // The eighth argument is the climate, which is why every seeded location shows "Climate |
        // Cold".
        db.insertLocation(name, description, parent, "", "", "", "", "Cold", "", "", "", "", "", "", "");
        ArrayList<String> ids = db.getAllId(parent);
        // The new location's id is taken to be the last id in its parent's list.
        return ids.get(ids.size() - 1);
    }

    /** A real PNG picture in the app's files, as a gallery app would hand it over. */
    private static File picture(int width, int height) throws Exception {
        // Each pixel has red x*6 and blue y*8, so at 40×30 the largest values are 234 and 232,
        // which both fit in one byte.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, x * 6 << 16 | y * 8);
        }
        // The picture is written to the same file name on every call, so each call overwrites the
        // last.
        File file = new File(context().getFilesDir(), "photo.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The user picks the picture in the cropper (a stand-in that asks the system picker); its
     * result goes back to the screen that started it.
     */
    private static void pickImage(Activity from, File picture) {
        // The screen starts the cropper for a result; the cropper then starts the system picker,
        // which answers RESULT_OK with the picture's URI.
        ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent picker = shadowOf(cropper).getNextStartedActivity();
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent go back to the original screen under the crop
        // intent, so its result handler runs as it would on a device.
        shadowOf(from).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling lets the upload and the database write that follow the result finish before the
        // test checks them.
        idle();
    }
}
