package centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager

import android.app.Application
import android.content.Intent

import centra.com.bhaiharjinderssrinagar.exomediademo.data.MediaItem
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service.MediaService

import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.data.PlaylistItemChange
import com.devbrackets.android.playlistcore.listener.PlaylistListener
import com.devbrackets.android.playlistcore.listener.ProgressListener

/**
 * The app's one playlist: its items and position, and what the screens hear of its playback.
 * MediaService does the playing; while it runs it is attached here and reports back.
 */
class PlaylistManager(private val application: Application) {
    var id: Long = INVALID_ID
    var currentPosition: Int = 0
    private var items: List<MediaItem> = emptyList()

    /** The running MediaService, set by the service itself. */
    var service: MediaService? = null

    var currentPlaybackState = PlaybackState.STOPPED
        private set
    var currentProgress: MediaProgress? = null
        private set
    var currentItemChange: PlaylistItemChange<MediaItem>? = null
        private set

    private val playlistListeners = ArrayList<PlaylistListener<MediaItem>>()
    private val progressListeners = ArrayList<ProgressListener>()

    val currentItem: MediaItem?
        get() = items.getOrNull(currentPosition)
    val isNextAvailable: Boolean
        get() = currentPosition + 1 < items.size
    val isPreviousAvailable: Boolean
        get() = currentPosition > 0

    fun setParameters(items: List<MediaItem>, startIndex: Int) {
        this.items = items
        currentPosition = startIndex
    }

    fun registerPlaylistListener(listener: PlaylistListener<MediaItem>) {
        playlistListeners.add(listener)
    }

    fun unRegisterPlaylistListener(listener: PlaylistListener<MediaItem>) {
        playlistListeners.remove(listener)
    }

    fun registerProgressListener(listener: ProgressListener) {
        progressListeners.add(listener)
    }

    fun unRegisterProgressListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }

    /**
     * Plays the current item from seekPosition (ms) through MediaService, paused if asked.
     */
    fun play(seekPosition: Long, startPaused: Boolean) {
        application.startService(
            Intent(application, MediaService::class.java)
                .putExtra(MediaService.EXTRA_SEEK_POSITION, seekPosition)
                .putExtra(MediaService.EXTRA_START_PAUSED, startPaused)
        )
    }

    fun invokePausePlay() {
        service?.pausePlay() ?: play(currentProgress?.position ?: 0, false)
    }

    fun invokeNext() {
        if (isNextAvailable) {
            currentPosition++
            play(0, false)
        }
    }

    fun invokePrevious() {
        if (isPreviousAvailable) {
            currentPosition--
            play(0, false)
        }
    }

    fun invokeSeekStarted() {
        service?.seekStarted()
    }

    fun invokeSeekEnded(seekPosition: Int) {
        service?.seekTo(seekPosition)
    }

    fun invokeStop() {
        service?.stop()
    }

    /**
     * Forgets the list and its id, so the next player screen sets up its own; what plays goes on
     * until that screen plays.
     */
    fun reset() {
        items = emptyList()
        currentPosition = 0
        id = INVALID_ID
    }

    /** Called by MediaService when it starts the current item. */
    fun itemChanged() {
        val change = PlaylistItemChange(currentItem, isPreviousAvailable, isNextAvailable)
        currentItemChange = change
        currentProgress = null
        ArrayList(playlistListeners).forEach { it.onPlaylistItemChanged(change.currentItem, change.hasNext, change.hasPrevious) }
    }

    /** Called by MediaService on every change of state. */
    fun playbackStateChanged(state: PlaybackState) {
        currentPlaybackState = state
        ArrayList(playlistListeners).forEach { it.onPlaybackStateChanged(state) }
    }

    /** Called by MediaService while an item is loaded. */
    fun progressUpdated(progress: MediaProgress) {
        currentProgress = progress
        ArrayList(progressListeners).forEach { it.onProgressUpdated(progress) }
    }

    companion object {
        const val INVALID_ID = -1L
    }
}
