package centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import centra.com.bhaiharjinderssrinagar.App
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager

import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState

/**
 * Plays the PlaylistManager's current item with a MediaPlayer, in the background, and reports its
 * state and progress back to the manager. Each start plays the current item; stopping the service
 * stops the playback.
 */
class MediaService : Service() {
    private val manager: PlaylistManager
        get() = (application as App).playlistManager
    private var player: MediaPlayer? = null
    private var prepared = false
    private var seeking = false
    private var bufferPercent = 0
    private val handler = Handler(Looper.getMainLooper())
    private val progressUpdate = object : Runnable {
        override fun run() {
            val player = player
            if (player != null && prepared && !seeking) {
                manager.progressUpdated(MediaProgress(player.currentPosition.toLong(), bufferPercent, player.duration.toLong()))
            }
            handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        manager.service = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        playCurrent(intent?.getLongExtra(EXTRA_SEEK_POSITION, 0) ?: 0, intent?.getBooleanExtra(EXTRA_START_PAUSED, false) ?: false)
        return START_NOT_STICKY
    }

    private fun playCurrent(seekPosition: Long, startPaused: Boolean) {
        val item = manager.currentItem ?: return stop()
        releasePlayer()
        manager.itemChanged()
        manager.playbackStateChanged(PlaybackState.RETRIEVING)
        val player = MediaPlayer()
        this.player = player
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
        player.setOnPreparedListener {
            prepared = true
            if (seekPosition > 0) it.seekTo(seekPosition.toInt())
            if (startPaused) {
                manager.playbackStateChanged(PlaybackState.PAUSED)
            } else {
                it.start()
                manager.playbackStateChanged(PlaybackState.PLAYING)
            }
            handler.post(progressUpdate)
        }
        player.setOnBufferingUpdateListener { _, percent -> bufferPercent = percent }
        player.setOnSeekCompleteListener {
            seeking = false
            manager.playbackStateChanged(if (it.isPlaying) PlaybackState.PLAYING else PlaybackState.PAUSED)
        }
        player.setOnCompletionListener {
            if (manager.isNextAvailable) manager.invokeNext() else stop()
        }
        player.setOnErrorListener { _, what, extra ->
            fail("cannot play ${item.mediaUrl}: $what $extra")
            true
        }
        try {
            player.setDataSource(item.mediaUrl.trim())
            manager.playbackStateChanged(PlaybackState.PREPARING)
            player.prepareAsync()
        } catch (e: Exception) {
            fail("cannot play ${item.mediaUrl}: $e")
        }
    }

    private fun fail(reason: String) {
        Log.e(TAG, reason)
        releasePlayer()
        manager.playbackStateChanged(PlaybackState.ERROR)
    }

    fun pausePlay() {
        val player = player ?: return manager.play(0, false)
        if (!prepared) return
        if (player.isPlaying) {
            player.pause()
            manager.playbackStateChanged(PlaybackState.PAUSED)
        } else {
            player.start()
            manager.playbackStateChanged(PlaybackState.PLAYING)
        }
    }

    /** Holds the progress reports while the user drags the seek bar. */
    fun seekStarted() {
        seeking = true
    }

    fun seekTo(position: Int) {
        val player = player
        if (player == null || !prepared) {
            seeking = false
            return
        }
        seeking = true
        manager.playbackStateChanged(PlaybackState.SEEKING)
        player.seekTo(position)
    }

    /** Ends the playback and the service. */
    fun stop() {
        endPlayback()
        stopSelf()
    }

    private fun endPlayback() {
        releasePlayer()
        if (manager.currentPlaybackState != PlaybackState.STOPPED) {
            manager.playbackStateChanged(PlaybackState.STOPPED)
        }
    }

    private fun releasePlayer() {
        handler.removeCallbacks(progressUpdate)
        player?.release()
        player = null
        prepared = false
        seeking = false
        bufferPercent = 0
    }

    override fun onDestroy() {
        endPlayback()
        if (manager.service === this) manager.service = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SEEK_POSITION = "EXTRA_SEEK_POSITION"
        const val EXTRA_START_PAUSED = "EXTRA_START_PAUSED"
        private const val PROGRESS_INTERVAL = 1000L
        private const val TAG = "MediaService"
    }
}
