/*
 * Covers downloading and offline playback. Listing rows start DownloadTest against a local
 * HttpServer, and files land in a folder under public Downloads. The offline player lists the
 * playable files there and starts the chosen one, and the home screen's playing bar reflects it.
 * The splash screen's permission and empty-folder paths are also covered. Before each test,
 * Phone.boot runs and the storage permission is granted; the permission test then revokes it.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.MainActivity;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.SplashScreen;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharjinderssrinagar.offlinePlay.downloading.DownloadTest;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Downloads are written here, and the offline player reads its list from here.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KathaGianiJangbirSingh");

    @Before
    public void boot() throws Exception {
        Phone.boot();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The row must already be laid out, or the holder lookup returns null.
     */
    private static ImageView downloadButton(Activity listing, int row) {
        RecyclerView rows = listing.findViewById(R.id.recyclerView);
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.download);
    }

    /**
     * Each call opens a new type-"1" listing and follows the DownloadTest it starts. A download
     * ends by finishing that activity whether it succeeded or failed, so the test waits for that.
     */
    private static void downloadRow(int row) throws InterruptedException {
        ListingActivity listing = Phone.listing("FOLDER_LARIVAAR&&1");
        downloadButton(listing, row).performClick();
        DownloadTest download = Phone.follow(listing, DownloadTest.class);
        Phone.waitFor(download::isFinishing);
    }

    /**
     * Writes 1000 zero bytes. mkdirs is harmless when the folder already exists.
     */
    private void makeFile(String name) throws Exception {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(new byte[1000]);
        }
    }

    @Test
    public void aDownloadLandsInTheFolderAndTicksItsRowButAnHttpErrorDoesNot() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[20_000];
            // Only "/ang.mp3" gets 200. Other paths get 404 with a body of the same length, so
            // only the status code can mark the failure.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ang.mp3") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // An upper-case scheme, which the database stores as it is (it turns "http:" into "https:").
            String base = "HTTP://127.0.0.1:" + server.getAddress().getPort();
            Phone.store("Ang 1 Part 1", base + "/ang.mp3", "1");
            Phone.store("Ang 1 Part 2", base + "/missing.mp3", "1");

            downloadRow(0);
            downloadRow(1);
        } finally {
            server.stop(0);
        }

        // The file is named after the row plus ".mp3" and holds all 20,000 bytes. The 404 row
        // leaves no file.
        assertEquals(20_000, new File(folder, "Ang 1 Part 1.mp3").length());
        assertFalse(new File(folder, "Ang 1 Part 2.mp3").exists());
        ListingActivity listing = Phone.listing("FOLDER_LARIVAAR&&1");
        // The downloaded row shows the checked icon, while the failed row keeps the cloud-download
        // icon.
        assertEquals(R.drawable.checked, shadowOf(downloadButton(listing, 0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_baseline_cloud_download_24, shadowOf(downloadButton(listing, 1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDownloadedFilesAreListedAndTheChosenOnePlaysFirst() throws Exception {
        DashboardMainnEW idle = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();
        // With nothing playing, tapping the playing bar starts nothing.
        idle.findViewById(R.id.isPlayingLayout).performClick();
        assertNull(shadowOf(idle).getNextStartedActivity());
        makeFile("Ang 1 Part 1.mp3");
        makeFile("Ang 1 Part 2.mp3");
        makeFile("Broken.mp3");
        // Reading metadata from Broken.mp3 throws, so the player lists only the two other files
        // out of three.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(folder, "Broken.mp3").getPath()), new IllegalArgumentException());
        Phone.store("Ang 1 Part 2", "https://media.example/2.mp3", "1");
        ListingActivity listing = Phone.listing("FOLDER_LARIVAAR&&1");
        // With no active network, the row tap takes the offline path through SplashScreen. The
        // player then starts with that row's file, "Ang 1 Part 2.mp3".
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((RecyclerView) listing.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();

        SplashScreen splash = Phone.follow(listing, SplashScreen.class);
        // The splash screen starts the player only later, so the test waits for the next started
        // activity.
        Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity player = Phone.follow(splash, MainActivity.class);
        MusicPlayerControl control = MusicPlayerControl.getInstance(app);
        ListView songs = player.findViewById(R.id.songs);
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals("Ang 1 Part 2.mp3", control.getSongTitle());
        assertTrue(control.isPlaying());

        // Tapping list item 0 switches playback to that item's title.
        songs.performItemClick(null, 0, 0);
        assertEquals(songs.getAdapter().getItem(0), control.getSongTitle());
        DashboardMainnEW home = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();
        // A new home screen shows the playing bar as "Playing:  " (two spaces) followed by the
        // current title. Tapping the bar opens the player, showing the same title.
        assertEquals(View.VISIBLE, home.findViewById(R.id.isPlayingLayout).getVisibility());
        assertEquals("Playing:  " + control.getSongTitle(), ((TextView) home.findViewById(R.id.playing)).getText().toString());
        home.findViewById(R.id.isPlayingLayout).performClick();
        MainActivity shown = Phone.follow(home, MainActivity.class);
        assertEquals(control.getSongTitle(), ((TextView) shown.findViewById(R.id.nowPlaying)).getText().toString());

        // The network is still down, so tapping this other-table row also goes to SplashScreen.
        Phone.database().insertShabadOther(new DisplayHelper("Ang 1 Part 1", "https://media.example/1.mp3", 0, "Katha", "NOTlIKED"));
        ListingActivityOther other = Robolectric.buildActivity(ListingActivityOther.class,
                new Intent(app, ListingActivityOther.class).putExtra("keyword", "FOLDER_LARIVAAR&&Katha")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) other.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SplashScreen.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterruptedPermissionRequestKeepsTheSplashAndAGrantWithNoFolderClosesIt() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Reuses the request code of the permission the splash screen asked for.
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;

        // Empty arrays, as from an interrupted request, leave the splash screen open.
        splash.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertFalse(splash.isFinishing());
        // Granted with no download folder present, the screen shows a toast and finishes.
        splash.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("No files downloaded yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void downloadsWithNothingDownloadedSaySoAndClose() {
        MainActivity downloads = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing downloaded, the player sends the user to SplashScreen, which shows a toast
        // and finishes.
        SplashScreen splash = Phone.follow(downloads, SplashScreen.class);

        assertEquals("Nothing downloaded yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
