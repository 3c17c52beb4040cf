package centra.com.bhaiharjinderssrinagar;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the phone does for the app and Robolectric leaves to the test: it starts the manifest's
 * content providers with the process, and its media player knows the length of any media.
 */
public final class Phone {
    public static final int MEDIA_LENGTH_MS = 60_000;

    private Phone() {
    }

    public static void boot() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, 0));
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "centra.com.bhaiharjinderssrinagar.firebaseinitprovider");
    }
}
