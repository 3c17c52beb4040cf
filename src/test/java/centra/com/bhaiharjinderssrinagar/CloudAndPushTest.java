/*
 * Drives the cloud import, push-message handling, home-screen tiles, the app promotion screen and
 * the connectivity receiver under Robolectric. cloud() writes a JSON tree to a temporary file and
 * points FirebaseDatabase at it through a system property, which is cleared after each test.
 * receive() wraps a function name and its JSON payload in a RemoteMessage and hands it straight to
 * a newly created messaging service. The tests then read back what followed: started activities,
 * posted notifications, default preferences and database rows.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharjinderssrinagar.exomediademo.data.Samples;
import centra.com.bhaiharjinderssrinagar.fcm.MyFirebaseMessagingService;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharjinderssrinagar.offlinePlay.downloading.DownloadTest;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CloudAndPushTest {
    /**
     * TemporaryFolder gives each test its own directory. Because newFile throws when the file
     * already exists, cloud() can be called only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences are the same store the app writes its flags and links to, so the
     * assertions can read them back directly.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    @After
    public void forgetTheCloud() {
        // Clearing the property keeps the next test from reading this test's cloud file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /**
     * Must run before building the activity or calling the method that reads the cloud, because
     * the path is published only through the system property.
     */
    private void cloud(String json) throws Exception {
        File file = folder.newFile("cloud.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /**
     * One record with type fixed to "1". The name and URL are concatenated without escaping, so
     * they must not contain quotes or backslashes.
     */
    private static String entry(String name, String url, long timestamp) {
        return "{\"name\": \"" + name + "\", \"url\": \"" + url + "\", \"type\": \"1\", \"timestamp\": " + timestamp + "}";
    }

    @Test
    public void newAudioListsTheNewestEntryAndOffersItsDownload() throws Exception {
        // Four entries across two lists, with timestamps 100, 300, 200 and 250. The screen lists
        // one row, "Ang 9", the entry with the largest timestamp (300), even though it sits in a
        // different list from the 250 entry.
        cloud("{\"SampleSpeaker\": {"
                + "\"e_larivaar\": {\"-a\": " + entry("Ang 1", "https://media.example/1.mp3", 100)
                + ", \"-b\": " + entry("Ang 9", "https://media.example/9.mp3", 300) + "},"
                + "\"e_all\": {\"-c\": " + entry("Sakhi 2", "https://media.example/2.mp3", 200)
                + ", \"-d\": " + entry("Sakhi 4", "https://media.example/4.mp3", 250) + "}}}");
        // The storage permission is granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GetLastEntries newAudio = Robolectric.buildActivity(GetLastEntries.class).setup().get();
        // Idling the main looper delivers the queued cloud results to the adapter before its item
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = newAudio.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        // A second idle lets the RecyclerView lay out its child, which getChildAt(0) needs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ang 9", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // A row tap opens a dialog. Its play button starts AudioPlayerActivity with the row's URL,
        // puts that URL first in the Samples audio list and dismisses the dialog.
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        Intent play = shadowOf(newAudio).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.example/9.mp3", play.getStringExtra(ListingActivity.AUDIO_URL));
        assertEquals("https://media.example/9.mp3", Samples.INSTANCE.getAudio().get(0).getMediaUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The first dialog is already gone, so the row is tapped again to get a new dialog for the
        // download button. That button passes the URL under "URL_TO_DOWNLOAD".
        rows.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        Intent download = shadowOf(newAudio).getNextStartedActivity();
        assertEquals(DownloadTest.class.getName(), download.getComponent().getClassName());
        assertEquals("https://media.example/9.mp3", download.getStringExtra("URL_TO_DOWNLOAD"));
    }

    @Test
    public void printDataStoresTheCloudEntriesAndOpensHome() throws Exception {
        cloud("{\"SampleKathaApp\": {\"e_all\": {\"k1\": " + entry(" Part_1 ", "media.example/p1.mp3", 1)
                + ", \"k2\": " + entry("Part_2", "http://media.example/p2.mp3", 2) + "}}}");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Consumes the activity Splash starts on its own, so the final assertion sees the one
        // started by printData.
        shadowOf(splash).getNextStartedActivity();

        splash.printData();
        // The import finishes after printData returns, so the test waits for the flag before
        // reading rows.
        Phone.waitFor(() -> preferences.getBoolean(Constants.DATA_INSERTED_FROM_FIREBASE, false));
        ArrayList<ShabadClass> rows = Phone.database().getShabads();
        assertEquals(2, rows.size());
        assertEquals("Part 1", rows.get(0).getFileName());
        assertEquals("https://media.example/p1.mp3", rows.get(0).getFileUrl());
        assertEquals("k2", preferences.getString("lastKeyOffireabsedba", null));
        assertEquals(DashboardMainnEW.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The "gcm.n.e" flag makes RemoteMessage carry a notification, and that notification's body is
     * the JSON array text holding function, title, json and message. A new service instance
     * receives each message.
     */
    private void receive(String function, String json) throws Exception {
        JSONObject body = new JSONObject().put("function", function).put("title", "Title").put("json", json).put("message", "Message");
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", new JSONArray().put(body).toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * One promotion record. Its appPackage later reaches NewAppAd as the "packageApp" extra.
     */
    private static final String PROMOTION = "[{\"appImagePromotion\": \"http://127.0.0.1:1/promotion.png\", "
            + "\"appDescription\": \"A new app\", \"appIcon\": \"http://127.0.0.1:1/icon.png\", "
            + "\"appName\": \"Nitnem\", \"appPackage\": \"com.example.nitnem\"}]";

    /**
     * Lists every notification the shadow NotificationManager has recorded. The tests read element
     * 0.
     */
    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void anAudioMessagePostsTheListingNotificationAndGivesHomeItsLinkTiles() throws Exception {
        // In the payload, "s" and "u" become the saved "title" and "link" preferences, and the
        // notification opens ListingActivity.
        receive("playAudio", "[{\"s\": \"Ang 7\", \"u\": \"https://media.example/7.mp3\"}]");

        assertEquals("Ang 7", preferences.getString("title", null));
        assertEquals("https://media.example/7.mp3", preferences.getString("link", null));
        Notification notification = notifications().get(0);
        assertEquals(ListingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        DashboardMainnEW home = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();
        // The saved link adds a "1 Notification" tile. Tapping it opens the URL with ACTION_VIEW.
        assertTrue(tiles(home).containsAll(List.of("1 Notification", "New Audio", "Share", "Contact Developer")));
        Intent link = tap(home, "1 Notification");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://media.example/7.mp3", link.getDataString());
        assertEquals(GetLastEntries.class.getName(), tap(home, "New Audio").getComponent().getClassName());
        assertEquals(Me.class.getName(), tap(home, "Contact Developer").getComponent().getClassName());

        // After that tile has been tapped, a newly built home screen no longer shows it.
        DashboardMainnEW again = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();
        assertFalse(tiles(again).contains("1 Notification"));
    }

    /**
     * Scrolls to the tile's index so its view is laid out before it is clicked by its text.
     * Returns the next started intent, which is null if the tap started nothing.
     */
    private static Intent tap(DashboardMainnEW home, String tile) {
        ((RecyclerView) home.findViewById(R.id.recyclerView)).scrollToPosition(tiles(home).indexOf(tile));
        shadowOf(Looper.getMainLooper()).idle();
        Phone.click(home, tile);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Titles come back in the activity's list order, so indexOf gives the position that tap()
     * scrolls to.
     */
    private static List<String> tiles(DashboardMainnEW home) {
        List<String> titles = new ArrayList<>();
        for (ItemImage tile : home.getArrayList()) {
            titles.add(tile.getTitle());
        }
        return titles;
    }

    @Test
    public void onALockedPhoneMessagesOpenTheAppAndThePromotionAndClearDataResetsTheImport() throws Exception {
        // Restricted input mode makes the phone count as locked. Messages then start activities
        // directly instead of posting notifications.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        receive("openApp", "[]");
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(dashboard.getBooleanExtra("vipPerson", false));

        receive("newAppAd", PROMOTION);
        Intent promotion = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppAd.class.getName(), promotion.getComponent().getClassName());
        assertEquals("com.example.nitnem", promotion.getStringExtra("packageApp"));

        // commit() writes synchronously, so the flag is set before the clearData message is
        // handled.
        preferences.edit().putBoolean(Constants.DATA_INSERTED_FROM_FIREBASE, true).commit();
        receive("clearData", "[]");
        // clearData turns the import flag off, so the cloud data would be inserted again on the
        // next import.
        assertFalse(preferences.getBoolean(Constants.DATA_INSERTED_FROM_FIREBASE, true));
    }

    @Test
    public void onAnUnlockedPhoneThePromotionIsAPictureNotification() throws Exception {
        receive("newAppAd", PROMOTION);
        // The picture notification is posted some time after onMessageReceived returns, so the
        // test waits for it.
        Phone.waitFor(() -> !notifications().isEmpty());
        assertEquals(NewAppAd.class.getName(),
                shadowOf(notifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void thePromotionShowsItsAppAndInstallOpensTheStorePage() {
        Intent intent = new Intent(app, NewAppAd.class).putExtra("titleApp", "Nitnem")
                .putExtra("descriptionApp", "A new app").putExtra("packageApp", "com.example.nitnem");
        Activity ad = Robolectric.buildActivity(NewAppAd.class, intent).setup().get();
        assertEquals("Nitnem", ((TextView) ad.findViewById(R.id.title)).getText().toString());

        // Install opens the Play Store details page built from the "packageApp" extra and finishes
        // the screen.
        Phone.click(ad, "Install");
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nitnem", store.getDataString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theReceiverReportsADisconnectAndALaterConnect() {
        List<Boolean> heard = new ArrayList<>();
        // Every connectivity broadcast is sent to the registered listener through heard::add.
        NetworkChangeReceiver.Companion.isInternetAvailable(heard::add);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // While the network has not changed, a broadcast reports nothing.
        assertTrue(heard.isEmpty());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Removing the active network produces false. The connected Wi-Fi network set next
        // produces true, so heard ends as [false, true].
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, true), heard);
    }
}
