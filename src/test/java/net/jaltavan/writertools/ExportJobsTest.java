/*
 * Checks the Project management screen's book info and export tabs under Robolectric. Tests seed
 * local chapters and characters through the database helpers, then reach a tab by selecting tabs
 * until the wanted fragment is resumed. They click a generate button and idle the main looper so
 * the export, upload and link steps finish. A successful export is checked through linked, which
 * requires the stored link, the visible link view and the clipboard to agree, and returns the file
 * under the storage root. The PDF or text is then read back. A failure is checked by the error
 * toast and a closed progress dialog.
 */
package net.jaltavan.writertools;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.jaltavan.writertools.Modules.ChaptersM.Database.DBHelperChapters;
import net.jaltavan.writertools.Modules.CharactersM.Database.DBHelperCharacters;
import net.jaltavan.writertools.Pro.ProSubscription;
import net.jaltavan.writertools.Project.EditProject;
import net.jaltavan.writertools.Project.ProjectManagement.BookInfo.FragmentBookInfo;
import net.jaltavan.writertools.Project.ProjectManagement.ExportPDF.FragmentExportPDF;
import net.jaltavan.writertools.Project.ProjectManagement.ProjectManagement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs P1-P3: the Project management screen's book info tab and its exports. */
public class ExportJobsTest extends JobTest {

    /**
     * Book info reads the project's name, genre and goal plus the alreadyWritten preference.
     * Editing goes through EditProject, and the same info view must show the new values once the
     * screen comes back.
     */
    @Test
    public void p1_bookInfoShowsProjectAndEdits() {
        project("p1", "My Novel", "Fantasy");
        // commit writes synchronously, so the screen created next already sees 1200.
        data().edit().putInt("alreadyWritten", 1200).commit();
        // A controller is kept instead of start so the same activity can be taken from pause back
        // to resume after the edit; the info view captured here is the one checked later.
        ActivityController<ProjectManagement> controller = Robolectric.buildActivity(ProjectManagement.class).setup();
        idle();
        ProjectManagement pm = controller.get();
        View info = tab(pm, FragmentBookInfo.class).getView();
        assertEquals("My Novel", textOf(info, R.id.name));
        assertEquals("Fantasy", textOf(info, R.id.genre));
        assertEquals("50000", textOf(info, R.id.total_words));
        assertEquals("1200", textOf(info, R.id.already_written));

        pm.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        EditProject edit = next(pm, EditProject.class);
        type(edit, R.id.name, "Second Book");
        type(edit, R.id.writing_goal, "80000");
        type(edit, R.id.already_written, "3000");
        click(edit, R.id.genre);
        // Row 2 of the genre list is the third entry, which the later check expects to read
        // Thriller.
        pick(2);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        // Saving the edit returns to MainActivity rather than to the management screen.
        next(edit, MainActivity.class);

        // Restarting the existing activity, not building a new one, checks that the fragment
        // already on screen reloads the edited project.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("Second Book", textOf(info, R.id.name));
        assertEquals("Thriller", textOf(info, R.id.genre));
        assertEquals("80000", textOf(info, R.id.total_words));
        assertEquals("3000", textOf(info, R.id.already_written));
    }

    /**
     * Without login a story export only toasts. After login but without pro, a character export
     * shows an upgrade dialog whose positive button opens ProSubscription. Neither attempt may
     * upload or store a link.
     */
    @Test
    public void p2_exportNeedsLoginThenPro() {
        project("p1", "My Novel", "Fantasy");
        chapter("Intro", "<p>Hello</p>");
        ProjectManagement pm = start(ProjectManagement.class);
        View export = tab(pm, FragmentExportPDF.class).getView();
        export.findViewById(R.id.generateStory).performClick();
        idle();
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());

        login("a@b.c");
        // A fresh screen is started after login so the export tab is built with the login in
        // place.
        pm = start(ProjectManagement.class);
        export = tab(pm, FragmentExportPDF.class).getView();
        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.upgrade_to_pro_to_use_this_function),
                ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(pm, ProSubscription.class);
        // An empty storage root shows that no attempt uploaded a file.
        assertEquals(0, storage.getRoot().list().length);
        assertNull(data().getString("download_story", null));
    }

    /**
     * Whole-book PDF: chapter titles appear in insertion order, HTML tags are dropped from the
     * text, and a chapter with null text still contributes its title.
     */
    @Test
    public void p2_exportBookAndChapterAsPdf() throws IOException {
        String uid = proProject();
        chapter("Intro", "<p>It was a <b>dark</b> night.</p>");
        chapter("Ending", null);
        View export = exportTab();

        export.findViewById(R.id.generateStory).performClick();
        idle();
        // Uploads land under databases/uid/projects/p1 and are named after the book title.
        File pdf = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/My Novel.pdf");
        assertEquals(pdf, linked(export));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Intro") && text.contains("It was a dark night.") && text.contains("Ending"));
        // Comparing first indexes checks that Intro comes before Ending in the extracted text.
        assertTrue(text.indexOf("Intro") < text.indexOf("Ending"));

        // Picking a chapter switches to "one chapter"; the PDF replaces the book at the same path.
        export.findViewById(R.id.textEditChapter).performClick();
        // Row 1 is Ending, the second chapter inserted.
        pick(1);
        assertTrue(((RadioButton) export.findViewById(R.id.radioOneStory)).isChecked());
        export.findViewById(R.id.generateStory).performClick();
        idle();
        assertEquals(pdf, linked(export));
        text = pdfText(pdf);
        // Only Ending's text remains, so the overwrite replaced the book's content rather than
        // adding to it.
        assertTrue(text, text.contains("Ending"));
        assertFalse(text, text.contains("Intro"));
    }

    /**
     * In TXT mode a single chapter is named after the chapter and the whole book after the
     * project. Each chapter is its title, a blank line and its plain text. The book's tail shows
     * that a null chapter is written as three spaces between blank lines.
     */
    @Test
    public void p2_exportChapterAndBookAsTxt() throws IOException {
        String uid = proProject();
        chapter("Intro", "<p>It was a <b>dark</b> night.</p>");
        chapter("Ending", null);
        View export = exportTab();
        export.findViewById(R.id.radioTXTStory).performClick();

        export.findViewById(R.id.textEditChapter).performClick();
        // Row 0 is Intro; picking it also fills the chapter field with its title.
        pick(0);
        assertEquals("Intro", textOf(export, R.id.textEditChapter));
        export.findViewById(R.id.generateStory).performClick();
        idle();
        File txt = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/Intro.txt");
        assertEquals(txt, linked(export));
        // trim makes the comparison ignore whitespace around the chapter.
        assertEquals("Intro\n\nIt was a dark night.", read(txt).trim());

        // Switching back to all chapters keeps the TXT format chosen earlier.
        export.findViewById(R.id.radioAllStory).performClick();
        export.findViewById(R.id.generateStory).performClick();
        idle();
        txt = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/My Novel.txt");
        assertEquals(txt, linked(export));
        String book = read(txt);
        assertTrue(book, book.startsWith("Intro\n\nIt was a dark night.") && book.endsWith("\n\nEnding\n\n   \n\n"));
    }

    /**
     * With Write On PC on and no chapters, the export warns that old chapter data is used and
     * still uploads a PDF whose only text is the error string.
     */
    @Test
    public void p2_emptyBookWhileWriteOnPc() throws IOException {
        String uid = proProject();
        // pc_activated is set before the tab opens, so the export sees it from the start.
        data().edit().putBoolean("pc_activated", true).commit();
        View export = exportTab();

        export.findViewById(R.id.generateStory).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Write On PC is activated -> old chapter-data will be used."));
        File pdf = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/My Novel.pdf");
        assertEquals(pdf, linked(export));
        assertEquals(context().getString(R.string.error), pdfText(pdf).trim());
    }

    /**
     * Every failure path must show the error toast and close the progress dialog. assertFailed
     * also resets toasts, so each later check sees only a toast from its own click.
     */
    @Test
    public void p2_p3_failedExportsCloseTheDialogWithAnError() {
        String uid = proProject();
        chapter("Intro", "<p>Hello</p>");
        View export = exportTab();
        // the files cannot be written: folders hold their names
        assertTrue(context().getFileStreamPath("My Novel.pdf").mkdirs() && context().getFileStreamPath("all_characters.pdf").mkdirs());
        // Both the story and the character export use a local file of the blocked name, so both
        // must fail here.
        export.findViewById(R.id.generateStory).performClick();
        idle();
        assertFailed();
        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        assertFailed();

        // the stored file is gone before its link is asked for
        assertTrue(context().getFileStreamPath("My Novel.pdf").delete());
        // The click runs before idle, so the export is still queued when the stored copy is
        // deleted just below.
        export.findViewById(R.id.generateStory).performClick();
        assertTrue(new File(storage.getRoot(), "databases/" + uid + "/projects/p1/My Novel.pdf").delete());
        idle();
        assertFailed();
        // No link is saved when the link step fails.
        assertNull(data().getString("download_story", null));

        // one chapter ticked but none picked; all characters of a project that has none
        assertTrue(context().getFileStreamPath("all_characters.pdf").delete());
        // One chapter is selected but none has been picked, which must fail rather than export the
        // whole book.
        export.findViewById(R.id.radioOneStory).performClick();
        export.findViewById(R.id.generateStory).performClick();
        idle();
        assertFailed();
        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        assertFailed();
    }

    /**
     * A slash in the chapter title becomes a subfolder in the stored path, while the text still
     * holds the full title. The second half points the storage directory at a plain file so the
     * upload fails, and it destroys the activity before idling.
     */
    @Test
    public void p2_chapterTitleWithSlashAndScreenLeftDuringUpload() throws IOException {
        String uid = proProject();
        chapter("Part 1/2", "<p>Hello</p>");
        View export = exportTab();
        export.findViewById(R.id.radioTXTStory).performClick();
        export.findViewById(R.id.textEditChapter).performClick();
        pick(0);
        export.findViewById(R.id.generateStory).performClick();
        idle();
        File txt = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/Part 1/2.txt");
        assertEquals(txt, linked(export));
        assertEquals("Part 1/2\n\nHello", read(txt).trim());

        // the upload fails after the user has left the screen
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.newFile().getPath());
        ActivityController<ProjectManagement> controller = Robolectric.buildActivity(ProjectManagement.class).setup();
        tab(controller.get(), FragmentExportPDF.class).getView().findViewById(R.id.generateStory).performClick();
        // Destroying before idle means the failure arrives with no screen. The test passes only if
        // that neither crashes nor changes download_story.
        controller.pause().stop().destroy();
        idle();
        // The link from the earlier export must survive. Uri.fromFile encodes the path, so the
        // spaces are compared in encoded form.
        assertEquals(Uri.fromFile(txt).toString(), data().getString("download_story", null));
    }

    /**
     * Row 0 of the character list is Anna, even though Bob was inserted first.
     */
    @Test
    public void p3_exportOneCharacterProfile() throws IOException {
        String uid = proProject();
        character("Bob", "Baker", "");
        character("Anna", "Smith", "Likes tea, café au lait");
        View export = exportTab();
        File pdf = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/all_characters.pdf");

        export.findViewById(R.id.textEditCharacter).performClick();
        pick(0);
        assertTrue(((RadioButton) export.findViewById(R.id.radioOneCharacter)).isChecked());
        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        assertEquals(pdf, linked(export));
        String text = pdfText(pdf);
        // The accented words check that non-ASCII text survives into the PDF.
        assertTrue(text, text.contains("Anna") && text.contains("Smith") && text.contains("Likes tea, café au lait"));
        // Without hide_empty, labels of empty fields such as appearance and weight are still
        // printed.
        assertTrue(text, text.contains(context().getString(R.string.appearance)) && text.contains(context().getString(R.string.weight)));
        assertFalse(text, text.contains("Bob"));

        // hide_empty drops labels of empty fields while keeping filled ones such as job.
        export.findViewById(R.id.hide_empty).performClick();
        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        text = pdfText(pdf);
        assertTrue(text, text.contains("Anna") && text.contains(context().getString(R.string.job)) && text.contains("Likes tea"));
        assertFalse(text, text.contains(context().getString(R.string.appearance)) || text.contains(context().getString(R.string.weight)));
    }

    /**
     * Exporting all profiles gives one page per character, with Anna on page 1 and Bob on page 2.
     * With hide_empty, Bob's page must lack the extra label, since only his name and job are
     * filled.
     */
    @Test
    public void p3_exportAllCharacterProfiles() throws IOException {
        String uid = proProject();
        character("Bob", "Baker", "");
        character("Anna", "Smith", "Likes tea");
        View export = exportTab();
        export.findViewById(R.id.hide_empty).performClick();

        export.findViewById(R.id.generateCharacters).performClick();
        idle();
        File pdf = new File(storage.getRoot(), "databases/" + uid + "/projects/p1/all_characters.pdf");
        assertEquals(pdf, linked(export));
        // PdfReader numbers pages from 1.
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        String anna = new PdfTextExtractor(reader).getTextFromPage(1);
        String bob = new PdfTextExtractor(reader).getTextFromPage(2);
        reader.close();
        assertTrue(anna, anna.contains("Anna") && anna.contains("Likes tea"));
        assertTrue(bob, bob.contains("Bob") && bob.contains("Baker"));
        assertFalse(bob, bob.contains(context().getString(R.string.extra)));
    }

    /** Logs in, buys pro and sets up project p1 "My Novel"; returns the uid. */
    private String proProject() {
        project("p1", "My Novel", "Fantasy");
        String uid = login("a@b.c");
        buyPro();
        // Checking the pro flag stops the test early if buying did not take effect.
        assertEquals(1, data().getInt("pro", 0));
        return uid;
    }

    /** Opens Project management from the drawer's entry and goes to the Export tab. */
    private static View exportTab() {
        return tab(start(ProjectManagement.class), FragmentExportPDF.class).getView();
    }

    /**
     * Selects each tab in turn and idles so its fragment attaches, then returns the first fragment
     * of the type that is resumed and has a view. Fragments of other tabs can stay in the manager,
     * which is why both checks are needed.
     */
    private static <T extends Fragment> T tab(ProjectManagement pm, Class<T> cls) {
        TabLayout tabs = pm.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idle();
            for (Fragment fragment : pm.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null) {
                    return cls.cast(fragment);
                }
            }
        }
        // Reached only when no tab shows a fragment of the type.
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** The error toast is shown and the progress dialog is closed. */
    private static void assertFailed() {
        assertEquals(context().getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the export's progress dialog, which must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resetting means the next assertFailed cannot pass on this toast.
        ShadowToast.reset();
    }

    /** Taps row i of the list dialog on screen. */
    private static void pick(int i) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter; both position and
        // id are i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** The link shown and copied after an export, checked to be the stored one, as a file. */
    private static File linked(View export) {
        String link = data().getString("download_story", null);
        assertEquals(View.VISIBLE, export.findViewById(R.id.link_view).getVisibility());
        assertEquals(link, textOf(export, R.id.link));
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Uri.parse then getPath turns the expected file link back into a decoded path.
        return new File(Uri.parse(link).getPath());
    }

    /** A chapter as the Write On PC side leaves it: a row with its HTML text (null: none written). */
    private static void chapter(String name, String html) {
        DBHelperChapters db = new DBHelperChapters(context());
        // insertChapter takes no text, so written_text is set afterwards by name; two chapters
        // with the same name would both change.
        db.insertChapter(name, "", "0", "0");
        ContentValues values = new ContentValues();
        values.put("written_text", html);
        db.getWritableDatabase().update("chapters", values, "name = ?", new String[]{name});
    }

    /** A character with only a name, job and notes. */
    private static void character(String name, String job, String notes) {
        // Arguments are positional: the name is first, the job seventh and the notes second-last,
        // with every other field empty.
        new DBHelperCharacters(context()).insertCharacter(name, "", "", "", "", "", job, "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", notes, "");
    }

    private static String pdfText(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        StringBuilder sb = new StringBuilder();
        // A newline after each page keeps words on adjacent pages from merging.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            sb.append(extractor.getTextFromPage(page)).append('\n');
        }
        reader.close();
        return sb.toString();
    }

    private static String read(File file) throws IOException {
        // The file is decoded as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
