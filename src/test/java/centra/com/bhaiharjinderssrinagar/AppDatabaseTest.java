/*
 * Checks the app's database helper by inserting rows built by row() and reading them back through
 * its getters. The tests cover duplicate names, the rewrite of http to https, likes keyed by URL
 * for audio and by name for video, case-insensitive substring search, filters by type, and the
 * separation between the main table and the other table. Every assertion works on counts, or on
 * the order in which names come back, so each test inserts exactly the rows it reasons about.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so this lookup runs once per test.
     */
    private final AppDatabase db = Phone.database();

    private static DisplayHelper row(String name, String url, String type) {
        // Only the name, URL and type vary between rows. The 0 and the "NOTlIKED" like state are
        // the same for every row a test builds.
        return new DisplayHelper(name, url, 0, type, "NOTlIKED");
    }

    /**
     * Keeps the order the query returned, so toString() yields text such as "[Ang 1 Part 1, Ang 2
     * Part 1]" that can be compared in one assertion.
     */
    private static ArrayList<String> names(ArrayList<ShabadClass> rows) {
        ArrayList<String> names = new ArrayList<>();
        for (ShabadClass row : rows) {
            names.add(row.getFileName());
        }
        return names;
    }

    @Test
    public void aRepeatedNameKeepsTheFirstRowAndUrlsAreStoredAsHttps() {
        db.insertShabad(row("Ang 1", "http://media.example/a.mp3", "1"));
        // Same name, different URL and type. The assertions show this second insert is dropped,
        // not merged, and that the first row's "http:" has been stored as "https:".
        db.insertShabad(row("Ang 1", "http://media.example/b.mp3", "2"));

        ArrayList<ShabadClass> rows = db.getShabads();
        assertEquals(1, rows.size());
        assertEquals("https://media.example/a.mp3", rows.get(0).getFileUrl());
        assertEquals("1", rows.get(0).getType());
    }

    @Test
    public void likesAreSetAndClearedByUrl() {
        db.insertShabad(row("Ang 1", "https://media.example/a.mp3", "1"));
        // Two rows share one URL under different names, so the single like call at the next step
        // marks both and the liked count is 2, not 1.
        db.insertShabad(row("Ang 1 again", "https://media.example/a.mp3", "1"));
        db.insertShabad(row("Ang 2", "https://media.example/b.mp3", "1"));

        db.updateShabadLikeDislike("https://media.example/a.mp3", "liked");
        assertEquals(2, db.getLikedShabads().size());
        assertTrue(db.isLarivarKathaLiked("https://media.example/a.mp3"));
        assertFalse(db.isLarivarKathaLiked("https://media.example/b.mp3"));
        // Setting "notLiked" by the same URL clears both rows again, bringing the liked count back
        // to 0.
        db.updateShabadLikeDislike("https://media.example/a.mp3", "notLiked");
        assertEquals(0, db.getLikedShabads().size());

        db.insertShabadOther(row("Sakhi", "https://media.example/s.mp3", "Sakhi"));
        db.updateShabadLikeDislikeOther("https://media.example/s.mp3", "liked");
        assertEquals("[Sakhi]", names(db.getLikedShabadsOthers()).toString());
    }

    @Test
    public void searchMatchesPartOfTheNameAndTheTypeSelectsRows() {
        db.insertShabad(row("Ang 1 Part 1", "https://media.example/1.mp3", "1"));
        db.insertShabad(row("Ang 2 Part 1", "https://media.example/2.mp3", "2"));
        db.insertShabad(row("Ang 2 Part 2", "https://media.example/3.mp3", "2"));
        // This type-"2" row goes to the other table, and getShabads("2") must not return it. Only
        // getShabadsOthers("2") does.
        db.insertShabadOther(row("Sakhi", "https://media.example/s.mp3", "2"));

        // The lower-case "part 1" still matches "Part 1", so the search ignores case. "Ang 2 Part
        // 2" is left out because it lacks that substring.
        assertEquals("[Ang 1 Part 1, Ang 2 Part 1]", names(db.getSearchedString("part 1")).toString());
        assertEquals("[Ang 2 Part 1, Ang 2 Part 2]", names(db.getShabads("2")).toString());
        assertEquals("[Sakhi]", names(db.getShabadsOthers("2")).toString());
        assertEquals(1, db.getShabadsOther().size());
    }

    @Test
    public void videosAreLikedByNameAndDeleteEmptiesOnlyTheMainTable() {
        db.insertVideo("Video 1", "id1", "10:00", "notLiked");
        db.insertVideo("Video 2", "id2", "12:00", "notLiked");
        // Videos are liked by their name, unlike audio rows, which are liked by URL.
        db.updateVideoLikeDislike("Video 2", "liked");
        assertEquals(2, db.getAllVideos().size());
        assertEquals(1, db.getLikedVideos().size());

        db.insertShabad(row("Ang 1", "https://media.example/1.mp3", "1"));
        db.insertShabadOther(row("Sakhi", "https://media.example/s.mp3", "Sakhi"));
        // deleteTable empties the main table only. The row in the other table survives, so its
        // count stays 1.
        db.deleteTable();
        assertEquals(0, db.getShabads().size());
        assertEquals(1, db.getShabadsOther().size());
    }
}
