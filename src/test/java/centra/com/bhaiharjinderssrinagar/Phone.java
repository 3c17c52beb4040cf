package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service.MediaService;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Control.MusicPlayerControl;

import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the phone does for the app and Robolectric leaves to the test: it starts the manifest's
 * content providers with the process and the services the app asks for, and its media player knows
 * the length of any media.
 */
public final class Phone {
    public static final int MEDIA_LENGTH_MS = 60_000;
    private static ServiceController<MediaService> mediaService;

    private Phone() {
    }

    public static void boot() throws ReflectiveOperationException {
        // A new process: the offline player's singleton starts empty.
        Field control = MusicPlayerControl.class.getDeclaredField("instance");
        control.setAccessible(true);
        control.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, 0));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "centra.com.bhaiharjinderssrinagar.firebaseinitprovider");
        mediaService = null;
    }

    /** Starts MediaService for every start the app asked for, and runs what is due. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (mediaService == null) {
                mediaService = Robolectric.buildService(MediaService.class, intent).create();
            }
            mediaService.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the shown view whose text is this, as a finger would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the last tap on this screen started. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the listing of this keyword, laid out. */
    public static ListingActivity listing(String keyword) {
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class).putExtra("keyword", keyword)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return listing;
    }

    public static AppDatabase database() {
        return new AppDatabase(RuntimeEnvironment.getApplication(), "ApplicationNew5.db", null, 4);
    }

    /** Stores an audio row as the bundled-JSON import does. */
    public static void store(String name, String url, String type) {
        DisplayHelper row = new DisplayHelper(name, url, 0, type, "NOTlIKED");
        database().insertShabad(row);
    }
}
