/*
 * Exercises the Thesaurus screen against a local thesaurus server built from the system's mythes
 * folder, whose url the class publishes in the thesaurus.url property before any test runs. Each
 * test opens a new screen on project p1, types into the toolbar's SearchView and reads the
 * RecyclerView of results. Because answers come back on later looper turns, search() polls and
 * idles until the row count changes. The checks cover English synonyms grouped by category,
 * picking German in the language dialog and storing it, and the empty view after clearing the
 * field or searching a word with no entry.
 */
package net.jaltavan.writertools;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import net.jaltavan.writertools.Modules.ThesaurusM.Thesaurus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import thesaurus.ThesaurusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThesaurusJobsTest extends JobTest {

    /**
     * Shared by the whole class: started once in startServer and stopped once in stopServer, so
     * its url stays the same for every new screen the tests open.
     */
    private static ThesaurusServer server;
    private Thesaurus thesaurus;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ThesaurusServer.start(new File("/usr/share/mythes"));
        // Set before open() starts any screen, so the property is in place by the first search.
        System.setProperty("thesaurus.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() {
        project("p1", "Book", "General");
        thesaurus = start(Thesaurus.class);
    }

    private SearchView searchView() {
        Toolbar toolbar = thesaurus.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar's action_search item, so it is
        // reached through the menu rather than by a view id.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private RecyclerView rows() {
        return thesaurus.findViewById(R.id.rv);
    }

    /** Submits a word and waits (at most 10 s) for the number of rows on screen to change. */
    private void search(String word) throws InterruptedException {
        int before = rows().getAdapter().getItemCount();
        searchView().setQuery(word, true);
        // Waits up to 100 rounds of 100 ms, about 10 s, and idles the main looper each round so
        // that results posted back get delivered. It stops as soon as the count differs. A search
        // that leaves the count unchanged, such as two words with the same number of rows, waits
        // the full time and returns without failing.
        for (int i = 0; i < 100 && rows().getAdapter().getItemCount() == before; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private String row(int position) {
        RecyclerView rv = rows();
        // Measuring and laying out into a 1000 by 5000 box gives the layout manager attached
        // children, so findViewByPosition has a view to return for the position.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View item = rv.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.material_drawer_name)).getText() + " " + ((TextView) item.findViewById(R.id.material_drawer_description)).getText();
    }

    @Test
    public void th1_searchShowsSynonymsByCategory() throws Exception {
        search("happy");
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertTrue(rows().getAdapter().getItemCount() >= 2);
        // row(0) is passed as the message so a failure shows the first row as it was found.
        assertTrue(row(0), row(0).startsWith("(adj)") && row(0).contains("felicitous"));
    }

    @Test
    public void th2_chosenLanguageIsStoredAndUsed() throws Exception {
        thesaurus.onOptionsItemSelected(((Toolbar) thesaurus.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_language));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 2; the next assertion expects this entry to store de_DE under
        // selected_language_thesaurus.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("de_DE", data().getString("selected_language_thesaurus", null));
        search("Haus");
        assertTrue(rows().getAdapter().getItemCount() > 0);
        assertTrue(row(1), row(1).contains("Gebäude"));
    }

    @Test
    public void th3_clearingTheFieldHidesTheResults() throws Exception {
        search("happy");
        // Clears the text without submitting it, so the list is expected to hide on the text
        // change alone.
        searchView().setQuery("", false);
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(View.VISIBLE, thesaurus.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void wordWithoutEntryShowsNoRows() throws Exception {
        search("happy");
        assertTrue(rows().getAdapter().getItemCount() > 0);
        // the synonyms of the word before do not stay as if they answered this one
        search("qwzxvb");
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(View.VISIBLE, thesaurus.findViewById(R.id.empty).getVisibility());
    }
}
