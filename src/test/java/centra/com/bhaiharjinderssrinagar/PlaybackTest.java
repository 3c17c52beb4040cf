/*
 * Drives the audio screens through Robolectric as a user would and checks the playback state the
 * app's PlaylistManager reports. Before each test, Phone.boot fixes every media length at 60
 * seconds, then three rows of type 1 are stored, and the listing shows them in that order: row 0
 * is Part 1 and row 2 is Part 3. playRow taps a row, builds the player screen from the intent the
 * tap started and drains the queued service starts. The last test uses UnlimitedPlayer's own
 * MediaPlayer and no playlist.
 */
package centra.com.bhaiharjinderssrinagar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;

import com.devbrackets.android.playlistcore.data.PlaybackState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void storeRows() throws Exception {
        // Boot comes before storing so the offline player's singleton is cleared and the 60-second
        // media length is in place before anything plays.
        Phone.boot();
        Phone.store("Ang 1 Part 1", "https://media.example/1.mp3", "1");
        Phone.store("Ang 1 Part 2", "https://media.example/2.mp3", "1");
        Phone.store("Ang 1 Part 3", "https://media.example/3.mp3", "1");
    }

    /** Taps a row of the type-1 listing and opens the player screen that the tap starts. */
    private AudioPlayerActivity playRow(int row) {
        ActivityController<ListingActivity> listing = Robolectric.buildActivity(ListingActivity.class,
                new Intent(app, ListingActivity.class).putExtra("keyword", "FOLDER_LARIVAAR&&1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = listing.get().findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives a holder only for a row that setup and idle have
        // already laid out, so the asked row must be on screen or this gives null.
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        listing.pause().stop();
        Intent next = shadowOf(listing.get()).getNextStartedActivity();
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, next).setup().get();
        // Robolectric only records service starts; this hands them to MediaService so the playback
        // the tap asked for starts before the caller asserts on it.
        Phone.runStartedServices();
        return player;
    }

    private PlaylistManager manager() {
        return app.getPlaylistManager();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aRowPlaysAndTheControlsMoveThroughTheListUntilStop() {
        AudioPlayerActivity player = playRow(1);
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());
        assertEquals("Ang 1 Part 2", text(player.findViewById(R.id.titleX)));
        // Advancing the clock two seconds lets the progress updates run: the duration of 60,000 ms
        // shows as 1:00 and the position as 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1:00", text(player.findViewById(R.id.audio_player_duration)));
        assertEquals("0:02", text(player.findViewById(R.id.audio_player_position)));

        player.findViewById(R.id.audio_player_next).performClick();
        Phone.runStartedServices();
        assertEquals("Ang 1 Part 3", text(player.findViewById(R.id.titleX)));
        // Part 3 is the last of the three rows, so there is no next item and the button is hidden.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.audio_player_next).getVisibility());
        player.findViewById(R.id.audio_player_previous).performClick();
        Phone.runStartedServices();
        assertEquals("Ang 1 Part 2", manager().getCurrentItem().getTitle());
        assertEquals(PlaybackState.PLAYING, manager().getCurrentPlaybackState());

        player.findViewById(R.id.audio_player_play_pause).performClick();
        assertEquals(PlaybackState.PAUSED, manager().getCurrentPlaybackState());
        Phone.click(player, "Stop");
        assertEquals(PlaybackState.STOPPED, manager().getCurrentPlaybackState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theLikeButtonStoresAndClearsTheLike() {
        AudioPlayerActivity player = playRow(0);
        View like = player.findViewById(R.id.like);
        assertEquals(View.VISIBLE, like.getVisibility());

        like.performClick();
        // Each check opens a new AppDatabase, so it reads what the tap wrote for the row's URL;
        // the second tap clears it again.
        assertTrue(Phone.database().isLarivarKathaLiked("https://media.example/1.mp3"));
        like.performClick();
        assertFalse(Phone.database().isLarivarKathaLiked("https://media.example/1.mp3"));
    }

    @Test
    public void theHomeStripNamesWhatPlaysAndOpensItsPlayer() {
        playRow(2);
        DashboardMainnEW home = Robolectric.buildActivity(DashboardMainnEW.class).setup().get();

        View strip = home.findViewById(R.id.isPlayingLayout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Playing:  Ang 1 Part 3", text(home.findViewById(R.id.playing)));
        strip.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://media.example/3.mp3", open.getStringExtra(ListingActivity.AUDIO_URL));
    }

    @Test
    public void unpluggingTheHeadphonesPauses() {
        playRow(0);
        // Android sends ACTION_AUDIO_BECOMING_NOISY when audio is about to move to the speaker, as
        // on unplugging headphones; idle delivers it to the app's receivers.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackState.PAUSED, manager().getCurrentPlaybackState());
    }

    @Test
    public void simranRepeatsUntilStopped() {
        UnlimitedPlayer simran = Robolectric.buildActivity(UnlimitedPlayer.class).setup().get();
        simran.findViewById(R.id.moolMantar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = simran.getMediaPlayer();
        assertTrue(player.isPlaying());

        // Three media lengths are 180,000 ms, enough for the 60-second track to end three times;
        // still playing afterwards means playback did not stop at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3L * Phone.MEDIA_LENGTH_MS));
        assertTrue(player.isPlaying());
        simran.findViewById(R.id.stop).performClick();
        // Stop leaves the screen with no player at all, not just a paused one.
        assertNull(simran.getMediaPlayer());
    }
}
