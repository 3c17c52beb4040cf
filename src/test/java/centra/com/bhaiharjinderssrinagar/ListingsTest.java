/*
 * Drives the folder and listing screens: the import of the bundled file, the folder lists for both
 * tables, opening a folder, search with a highlighted match, the All and Liked filter, and the
 * legacy dashboards' buttons. Listings open either from a folder tap or from a keyword given to
 * Phone.listing or to an intent, and rows are read through their laid-out view holders.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListingsTest {
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Idles first so the RecyclerView binds its holders. findViewHolderForAdapterPosition returns
     * null for a row that has not been laid out.
     */
    private static CharSequence rowName(Activity activity, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rows(activity).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name)).getText();
    }

    @Test
    public void theFolderScreenImportsTheBundledFileOnceAndListsItsTypes() throws Exception {
        ListingFolderActivity folders = Robolectric.buildActivity(ListingFolderActivity.class).setup().get();
        // The folder adapter appears only after the bundled file has been imported, so the test
        // waits for it.
        Phone.waitFor(() -> rows(folders).getAdapter() != null);
        // The bundled file yields 4 rows in 3 types, and folder 1 is "Ang 2".
        assertEquals(4, Phone.database().getShabads().size());
        assertEquals(3, rows(folders).getAdapter().getItemCount());
        assertEquals("Ang 2", rowName(folders, 1).toString());

        // After the table is emptied, a new folder screen has its adapter at once and lists 0
        // folders. The bundled file is not imported a second time.
        Phone.database().deleteTable();
        ListingFolderActivity again = Robolectric.buildActivity(ListingFolderActivity.class).setup().get();
        assertEquals(0, rows(again).getAdapter().getItemCount());
    }

    @Test
    public void aFolderTapListsItsRowsAndSearchNarrowsAndHighlights() throws Exception {
        ListingFolderActivity folders = Robolectric.buildActivity(ListingFolderActivity.class).setup().get();
        Phone.waitFor(() -> rows(folders).getAdapter() != null);
        // Called for its idle, so row 0's holder exists before it is clicked.
        rowName(folders, 0);
        rows(folders).findViewHolderForAdapterPosition(0).itemView.performClick();
        ListingActivity listing = Phone.follow(folders, ListingActivity.class);
        assertEquals(2, rows(listing).getAdapter().getItemCount());

        ((EditText) listing.findViewById(R.id.searchEditText)).setText("part 2");
        assertEquals(1, rows(listing).getAdapter().getItemCount());
        Spanned name = (Spanned) rowName(listing, 0);
        assertEquals("Ang 1 Part 2", name.toString());
        TextAppearanceSpan highlight = name.getSpans(0, name.length(), TextAppearanceSpan.class)[0];
        assertEquals(6, name.getSpanStart(highlight));
        assertEquals(12, name.getSpanEnd(highlight));
        ((EditText) listing.findViewById(R.id.searchEditText)).setText("");
        assertEquals(2, rows(listing).getAdapter().getItemCount());
    }

    @Test
    public void theOtherFoldersAreSortedAndTheirListingKeepsToItsTable() throws Exception {
        ListingFolderActivity_Other folders = Robolectric.buildActivity(ListingFolderActivity_Other.class).setup().get();
        Phone.waitFor(() -> rows(folders).getAdapter() != null);
        // The other table's folders come sorted, with "Ardas" before "Itehas Katha".
        assertEquals("Ardas", rowName(folders, 0).toString());
        assertEquals("Itehas Katha", rowName(folders, 1).toString());
        rows(folders).findViewHolderForAdapterPosition(1).itemView.performClick();
        ListingActivityOther listing = Phone.follow(folders, ListingActivityOther.class);
        assertEquals(2, rows(listing).getAdapter().getItemCount());

        // Switching to Liked and back to All must restore the full list of 2.
        listing.findViewById(R.id.likedRadioButton).performClick();
        listing.findViewById(R.id.allRadioButton).performClick();
        assertEquals(2, rows(listing).getAdapter().getItemCount());
        ((EditText) listing.findViewById(R.id.searchEditText)).setText("angad");
        assertEquals("Itehas Guru Angad Dev Ji", rowName(listing, 0).toString());
        assertEquals(1, rows(listing).getAdapter().getItemCount());
        ((EditText) listing.findViewById(R.id.searchEditText)).setText("");
        assertEquals(2, rows(listing).getAdapter().getItemCount());
        // In Liked mode the search runs only over liked rows. None is liked, so "angad" finds 0.
        listing.findViewById(R.id.likedRadioButton).performClick();
        ((EditText) listing.findViewById(R.id.searchEditText)).setText("angad");
        assertEquals(0, rows(listing).getAdapter().getItemCount());

        // The "allkatha" keyword lists every row of the other table, whatever its type.
        ListingActivityOther all = Robolectric.buildActivity(ListingActivityOther.class,
                new Intent(folders, ListingActivityOther.class).putExtra("keyword", "allkatha")).setup().get();
        assertEquals(Phone.database().getShabadsOther().size(), rows(all).getAdapter().getItemCount());
        all.findViewById(R.id.likedRadioButton).performClick();
        all.findViewById(R.id.allRadioButton).performClick();
        assertEquals(Phone.database().getShabadsOther().size(), rows(all).getAdapter().getItemCount());
    }

    @Test
    public void likedShowsOnlyTheLikedRowsOrSaysThereAreNone() {
        Phone.store("Ang 5 Part 1", "https://media.example/5/1.mp3", "5");
        Phone.store("Ang 5 Part 2", "https://media.example/5/2.mp3", "5");
        // The text after "&&" in the keyword is the type, here "5", which selects the two rows
        // stored above.
        ListingActivity listing = Phone.listing("FOLDER_LARIVAAR&&5");

        listing.findViewById(R.id.likedRadioButton).performClick();
        // With nothing liked, the Liked filter shows no rows and a toast says so.
        assertEquals(0, rows(listing).getAdapter().getItemCount());
        assertEquals("No Audio liked (⭐)", ShadowToast.getTextOfLatestToast());

        // The like is set in the database directly. Pressing All reloads the rows, so Liked then
        // shows the one liked row.
        Phone.database().updateShabadLikeDislike("https://media.example/5/2.mp3", "liked");
        listing.findViewById(R.id.allRadioButton).performClick();
        assertEquals(2, rows(listing).getAdapter().getItemCount());
        listing.findViewById(R.id.likedRadioButton).performClick();
        assertEquals(1, rows(listing).getAdapter().getItemCount());
        assertEquals("Ang 5 Part 2", rowName(listing, 0).toString());
        ((EditText) listing.findViewById(R.id.searchEditText)).setText("ang 5");
        assertEquals(1, rows(listing).getAdapter().getItemCount());
    }

    @Test
    public void legacyDashboardButtonsListTheStoredRowsAndSearchThem() {
        Phone.store("Ardas Di Mahanta", "https://media.example/ardas/1.mp3", "Ardas");
        Phone.store("Kirtan Sohila", "https://media.example/sohila.mp3", "Bani");

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Phone.click(dashboard, "Ardas");
        ListingActivity ardas = Phone.follow(dashboard, ListingActivity.class);
        assertEquals(1, rows(ardas).getAdapter().getItemCount());
        assertEquals("Ardas Di Mahanta", rowName(ardas, 0).toString());
        ardas.findViewById(R.id.likedRadioButton).performClick();
        ardas.findViewById(R.id.allRadioButton).performClick();
        assertEquals(1, rows(ardas).getAdapter().getItemCount());
        ((EditText) ardas.findViewById(R.id.searchEditText)).setText("mahanta");
        assertEquals(1, rows(ardas).getAdapter().getItemCount());
        assertEquals("Ardas Di Mahanta", rowName(ardas, 0).toString());

        DashboardMain music = Robolectric.buildActivity(DashboardMain.class).setup().get();
        // DashboardMain starts its media player as soon as it is set up.
        assertTrue(music.getMediaPlayer().isPlaying());
        Phone.click(music, "All Katha");
        ListingActivity all = Phone.follow(music, ListingActivity.class);
        // "All Katha" lists both stored rows, with "Kirtan Sohila" first.
        assertEquals(2, rows(all).getAdapter().getItemCount());
        assertEquals("Kirtan Sohila", rowName(all, 0).toString());
    }
}
