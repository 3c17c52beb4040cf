/*
 * Checks the first launch: Splash, built after Phone.boot, must start DashboardMainnEW, finish
 * itself and leave the app's database file behind with its tables and version.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashCreatesTheDatabaseAndOpensHome() throws Exception {
        Phone.boot();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardMainnEW.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The file is opened directly and read-only, so the check sees what Splash created rather
        // than what an AppDatabase would create on opening.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("ApplicationNew5.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // With three names bound to the IN list, a count of 3 means each of the tables is present.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?)",
                new String[]{"table_audio_artists", "TABLE_AUDIO_ARTIST_OTHER", "ytubevideoTable"})) {
            assertEquals(3, tables.getCount());
        }
        // Version 4 is the same one Phone.database passes to AppDatabase.
        assertEquals(4, db.getVersion());
    }
}
