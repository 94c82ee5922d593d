/*
 * Starts MainActivity on a fresh install and with a project set up: without a project the next
 * screen must be LanguageSelect, and with one the action bar shows the book's name and login's uid
 * is kept as user_id.
 */
package net.jaltavan.writertools;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.jaltavan.writertools.OnBoarding.LanguageSelect;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends JobTest {

    @Test
    public void s1_newInstallGoesToOnboarding() {
        MainActivity main = start(MainActivity.class);
        next(main, LanguageSelect.class);
    }

    @Test
    public void s1_setUpAppShowsCurrentBook() {
        project("p1", "My Novel", "Fantasy");
        MainActivity main = start(MainActivity.class);
        assertEquals("My Novel", main.getSupportActionBar().getTitle().toString());
        String uid = login("a@b.c");
        assertEquals(uid, data().getString("user_id", null));
    }
}
