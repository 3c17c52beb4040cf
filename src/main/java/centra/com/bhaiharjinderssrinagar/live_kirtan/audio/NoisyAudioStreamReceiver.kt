package centra.com.bhaiharjinderssrinagar.live_kirtan.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

import centra.com.bhaiharjinderssrinagar.App

import com.devbrackets.android.playlistcore.data.PlaybackState

/**
 * Pauses the playlist when the headphones are unplugged, so the audio doesn't move to the speaker.
 */
class NoisyAudioStreamReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val playlistManager = App.Singleton.getInstance().playlistManager
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY &&
            playlistManager.currentPlaybackState == PlaybackState.PLAYING
        ) {
            playlistManager.invokePausePlay()
        }
    }
}
