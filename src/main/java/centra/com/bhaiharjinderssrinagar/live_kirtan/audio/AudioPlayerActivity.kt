/*
 * Runs a full-screen audio player screen on top of the shared PlaylistManager held by the App
 * singleton. onCreate opens the database, listens for the audio-becoming-noisy broadcast and reads
 * the intent extras (index, title, audio URL, type). It then either builds a playlist from
 * Samples.audio or keeps the one already tagged with PLAYLIST_ID, and starts playback if needed.
 * While resumed, the activity is registered as playlist and progress listener, and those callbacks
 * drive the title, next/previous buttons, the play/pause icon versus the loading spinner, and the
 * seek bar. Button presses and seek-bar drags go back to the manager through its invoke methods.
 */
package centra.com.bhaiharjinderssrinagar.live_kirtan.audio

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.media.AudioManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import centra.com.bhaiharjinderssrinagar.App
import centra.com.bhaiharjinderssrinagar.R
import centra.com.bhaiharjinderssrinagar.db.AppDatabase
import centra.com.bhaiharjinderssrinagar.exomediademo.data.MediaItem
import centra.com.bhaiharjinderssrinagar.exomediademo.data.Samples
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager

import com.bumptech.glide.RequestManager
import com.devbrackets.android.exomedia.util.millisToFormattedDuration
import com.devbrackets.android.playlistcore.data.MediaProgress
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.devbrackets.android.playlistcore.listener.PlaylistListener
import com.devbrackets.android.playlistcore.listener.ProgressListener

/**
 * Implements both PlaylistCore listener interfaces so the manager can push item, state and
 * progress changes straight into this activity's views.
 */
class AudioPlayerActivity : AppCompatActivity(), PlaylistListener<MediaItem>, ProgressListener {
    private var selectedIndex: Int = 0
    private lateinit var playlistManager: PlaylistManager
    /**
     * True only while the user drags the seek bar, so onProgressUpdated stops moving the thumb and
     * position text under the user's finger.
     */
    private var userInteracting: Boolean = false
    /**
     * Set on every item change and cleared by the first progress update that reports a positive
     * duration, so the seek bar maximum is set once per item.
     */
    private var shouldSetDuration: Boolean = false
    var currentMediaItem: MediaItem? = null
    var currentMediaUrl: String? = null
    var currentArtwork: String? = null

    var TAG: String = " AudioPlayerActivity"
    val EXTRA_URL_IMAGE: String = "URL"
    /**
     * Written into the manager's id by setupPlaylistManager; a manager already carrying this id is
     * taken to hold the Samples.audio playlist and is reused as is.
     */
    val PLAYLIST_ID: Int = 4
    val TYPE_AUDIO = "AUDIO_TYPE"
    private val STORAGE_CODE: Int = 1011
    private val glide: RequestManager? = null

    val EXTRA_INDEX = "EXTRA_INDEX"
    val EXTRA_TITLE = "TITLE_OF_SHABAD"
    val AUDIO_URL = "URLOFAUDIOCURRENT_TO_PLAY"

    /**
     * Read once on first use; missing extras or a missing key both give 0. Used as the start
     * position in setupPlaylistManager and startPlayback.
     */
    private val selectedPosition: Int by lazy { //returns the selected position and creates the constant lazily
        intent.extras?.getInt(EXTRA_INDEX, 0) ?: 0
    }

    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var context: Context? = null
    var myDataBase: AppDatabase? = null
    var mainDB: AppDatabase? = null
    var myNoisyAudioStreamReceiver: NoisyAudioStreamReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appConstants = AppConstants()
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //Database work
        mainDB = AppDatabase(applicationContext, "ApplicationNew5.db", null, 4)
        mainDB!!.readableDatabase
        mainDB!!.writableDatabase
        context = this
        myDataBase = AppDatabase(applicationContext, "ApplicationNew5.db", null, 4)
        myDataBase!!.readableDatabase
        myDataBase!!.writableDatabase
        setContentView(R.layout.audio_player_activity_new)
        try {
            myNoisyAudioStreamReceiver = NoisyAudioStreamReceiver()
            // A failure here is only logged, so the screen still opens without the noisy-audio
            // receiver.
            registerReceiver(myNoisyAudioStreamReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "onCreate: erroe e" + e)
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        editor = sharedPreferences!!.edit()
        playlistManager = App.Singleton.getInstance().playlistManager
        PACKAGE = "sundar_gutka.centra.com.sundar_gutka"
        // init looks views up with findViewById and uses editor and playlistManager, so it has to
        // run after setContentView and the assignments above.
        init()
    }

    override fun onPause() {
        super.onPause()
        // Listeners are removed on pause and added back in onResume, so manager callbacks only
        // reach this activity's views between onResume and onPause.
        playlistManager.unRegisterPlaylistListener(this)
        playlistManager.unRegisterProgressListener(this)
    }

    override fun onResume() {
        super.onResume()

        //Updates the playlist, playlistListenr and progress listener, then updates the controlls according to the current playback information
        playlistManager = App.Singleton.getInstance().playlistManager
        playlistManager.registerPlaylistListener(this)
        playlistManager.registerProgressListener(this)
        updateCurrentPlaybackInformation()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainDB!!.close()
        myDataBase!!.close()
    }

    override fun onPlaylistItemChanged(currentItem: MediaItem?, hasNext: Boolean, hasPrevious: Boolean): Boolean {
        // Arms the one-time duration setup in onProgressUpdated for the new item. currentItem is
        // force-unwrapped, so a null item throws here.
        shouldSetDuration = true

        findViewById<TextView>(R.id.titleX)!!.text = currentItem!!.title
        findViewById<ImageButton>(R.id.audio_player_next)!!.isEnabled = hasNext
        findViewById<ImageButton>(R.id.audio_player_previous)!!.isEnabled = hasPrevious
        invalidateOptionsMenu()
        buttonsHideLogic()
        return true
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean {
        Log.e(TAG, "onPlaybackStateChanged: chekc onplayback state")
        // STOPPED closes the screen. PLAYING and PAUSED show the play/pause button with the
        // matching icon. SEEKING, PREPARING and RETRIEVING hide it behind the spinner. Other
        // states leave the views unchanged.
        when (playbackState) {
            PlaybackState.STOPPED -> {
                finish()
            }
            PlaybackState.PLAYING -> {
                doneLoading(true)
            }
            PlaybackState.PAUSED -> {
                doneLoading(false)
            }
            PlaybackState.SEEKING -> {
                restartLoading()
            }
            PlaybackState.PREPARING -> {
                restartLoading()
            }
            PlaybackState.RETRIEVING -> {
                restartLoading()
            }
            else -> {
            }
        }
        buttonsHideLogic()
        return true
    }

    override fun onProgressUpdated(mediaProgress: MediaProgress): Boolean {
        //If we haven't set the duration in the PlaylistCore yet (just started playing, etc...) then we need to set it here
        if (shouldSetDuration && mediaProgress.duration > 0) {
            shouldSetDuration = false
            setDuration(mediaProgress.duration)
        }

        // Skipped while dragging so incoming progress does not snap the thumb back to the playing
        // position.
        if (!userInteracting) {
            //Updates the buffered progress (secondary progress), the current progress and positions displayed
            findViewById<SeekBar>(R.id.audio_player_seek).secondaryProgress = (mediaProgress.duration * mediaProgress.bufferPercentFloat).toInt()
            findViewById<SeekBar>(R.id.audio_player_seek)!!.progress = mediaProgress.position.toInt()
            findViewById<TextView>(R.id.audio_player_position).text = mediaProgress.position.millisToFormattedDuration()
        }
        return true
    }

    var artistName = ""

    private fun updateCurrentPlaybackInformation() {
        // Each piece of state the manager currently holds is replayed through the same callbacks
        // it would have used.
        playlistManager.currentItemChange?.let {
            onPlaylistItemChanged(it.currentItem, it.hasNext, it.hasPrevious)
        }
        // STOPPED is not replayed, because onPlaybackStateChanged would call finish() and close
        // the screen as soon as it resumed.
        if (playlistManager.currentPlaybackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(playlistManager.currentPlaybackState)
        }

        playlistManager.currentProgress?.let {
            onProgressUpdated(it)
        }
        buttonsHideLogic()
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout, so the play/pause button
     * does not shift when one end of the playlist is reached.
     */
    fun buttonsHideLogic() {
        if (playlistManager.isNextAvailable) {
            findViewById<ImageButton>(R.id.audio_player_next)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.audio_player_next)!!.visibility = View.INVISIBLE
        }
        if (playlistManager.isPreviousAvailable) {
            findViewById<ImageButton>(R.id.audio_player_previous)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.audio_player_previous)!!.visibility = View.INVISIBLE
        }
    }

    var mediaUrl: String? = null

    /**
     * Initializes the view objects, default values and listeners
     */
    fun init() {
        // Listeners come first, then retrieveExtras, which sets mediaUrl before it is compared
        // below.
        setupListeners()
        retrieveExtras()
        playlistManager = App.Singleton.getInstance().playlistManager

        if (mediaUrl != null) {
            Log.e(TAG, "init: media Url picho milya: " + mediaUrl)
        }
        // Reuses playback when the manager's current item has the same URL as the one passed in
        // (compared case-sensitively). Then playback is only started if it is not already PLAYING;
        // any other URL always starts. In both branches setupPlaylistManager runs first, and its
        // result is passed as force.
        val isAllowedToPlayThePlaylist = playlistManager.currentItem != null && playlistManager.currentItem!!.mediaUrl.equals(mediaUrl, false)
        if (isAllowedToPlayThePlaylist) {
            if (playlistManager.currentPlaybackState != com.devbrackets.android.playlistcore.data.PlaybackState.PLAYING) {
                startPlayback(setupPlaylistManager())
            }
        } else startPlayback(setupPlaylistManager())
        for (k in 0 until Samples.audio.size) {
            Log.e(TAG, "init: orrr: " + Samples.audio[k].title)
        }
        // With zero or one sample there is nothing to step to, so previous/next are removed from
        // the layout entirely.
        if (Samples.audio.size <= 1) {
            findViewById<ImageButton>(R.id.audio_player_previous).visibility = View.GONE
            findViewById<ImageButton>(R.id.audio_player_next).visibility = View.GONE
        }

    }

    var currentTitle: String? = null
    var hazurSAhib = "https://media.gettyimages.com/photos/hazur-sahib-sachkhand-gurudwara-nanded-maharashtra-india-asia-picture-id521178458?s=1024x1024"
    fun retrieveExtras() {
        //Grabs the selected index from the activity extras
        val extra = intent.extras!!
        selectedIndex = extra.getInt(EXTRA_INDEX, 0)
        Log.e(TAG, "retrieveExtras: selectedIndex " + selectedIndex)

        Log.e(TAG, "retrieveExtras EXTRA_TITLE: " + extra.getString(EXTRA_TITLE))
        findViewById<TextView>(R.id.titleX).text = extra.getString(EXTRA_TITLE)
        Log.e(TAG, "retrieveExtras EXTRA_URL_IMAGE: " + extra.getString(EXTRA_URL_IMAGE))
        // Falls back to an empty string when no audio URL was passed, so mediaUrl is never null
        // after this line.
        mediaUrl = extra.getString(AUDIO_URL, "")
        try {
            // The like icon is shown only when the type extra equals this exact literal; otherwise
            // it is GONE, although its click listener below is still attached.
            if (extra.getString(TYPE_AUDIO) == "LARIVAARa") {
                findViewById<ImageView>(R.id.like)!!.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.like)!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
        Log.e(TAG, "retrieveExtras: media url is : " + mediaUrl)
        refreshLike(mediaUrl)
        // Each tap reads the current liked state for mediaUrl from the database, stores the
        // opposite value and tints the icon to match, so the database stays the single source of
        // the state.
        findViewById<ImageView>(R.id.like)!!.setOnClickListener {
            if (myDataBase!!.isLarivarKathaLiked(mediaUrl)) {
                myDataBase!!.updateShabadLikeDislike(mediaUrl, "notLiked")
                findViewById<ImageView>(R.id.like)!!.setColorFilter(ContextCompat.getColor(applicationContext, R.color.black), PorterDuff.Mode.MULTIPLY)

            } else {
                myDataBase!!.updateShabadLikeDislike(mediaUrl, "liked")
                findViewById<ImageView>(R.id.like)!!.setColorFilter(ContextCompat.getColor(applicationContext, R.color.bookmarked), PorterDuff.Mode.MULTIPLY)
            }
        }
        try {
            // Keeps whatever item the manager holds at this moment, which may still be the
            // previous playlist's item before startPlayback runs.
            currentMediaItem = playlistManager.currentItem
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshLike(mediaUrl: String?) {
        // Sets the initial tint from the stored state: the bookmarked colour when liked, black
        // otherwise. MULTIPLY applies the colour over the drawable.
        if (myDataBase!!.isLarivarKathaLiked(mediaUrl)) {
            Log.e(TAG, "retrieveExtras: yes its liked: ")
            findViewById<ImageView>(R.id.like)!!.setColorFilter(ContextCompat.getColor(applicationContext, R.color.bookmarked), PorterDuff.Mode.MULTIPLY)
        } else {
            Log.e(TAG, "retrieveExtras: no this kta is not liked.")
            findViewById<ImageView>(R.id.like)!!.setColorFilter(ContextCompat.getColor(applicationContext, R.color.black), PorterDuff.Mode.MULTIPLY)
        }
    }

    fun doneLoading(playing: Boolean) {
        loadCompleted()
        updatePlayPauseImage(playing)
    }

    /**
     * Updates the play/pause image resource to represent the
     * correct action based on the [isPlaying] parameter
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updatePlayPauseImage(isPlaying: Boolean) {
        // The icon shows the action a tap will take: pause while playing, play while paused.
        @DrawableRes val imageDrawable = if (isPlaying) {
            R.drawable.playlistcore_ic_pause_black
        } else {
            R.drawable.playlistcore_ic_play_arrow_black
        }
        findViewById<ImageButton>(R.id.audio_player_play_pause)!!.setImageResource(imageDrawable)
    }

    /**
     * Used together with restartLoading so that exactly one of the play/pause button and the
     * spinner is visible at a time.
     */
    fun loadCompleted() {
        findViewById<ImageButton>(R.id.audio_player_play_pause)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.loadingBar)!!.visibility = View.GONE
    }

    fun restartLoading() {
        findViewById<ImageButton>(R.id.audio_player_play_pause)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.loadingBar)!!.visibility = View.VISIBLE
    }

    fun setDuration(duration: Long) {
        // Milliseconds are narrowed to Int, which matches the position units written in
        // onProgressUpdated.
        findViewById<SeekBar>(R.id.audio_player_seek)!!.max = duration.toInt()
        findViewById<TextView>(R.id.audio_player_duration)!!.text = duration.millisToFormattedDuration()
    }

    /**
     * Initializes or reuses the [PlaylistManager] to handle the current playlist, then
     * attempts to play the selected playlist position, if required
     */
    fun setupPlaylistManager(): Boolean {
        // Returns false and changes nothing when the manager already carries PLAYLIST_ID.
        // Otherwise it wraps every Samples.audio entry in a MediaItem, starts at selectedPosition,
        // tags the id and returns true, and that result becomes startPlayback's force flag.
        playlistManager = (applicationContext as App).playlistManager
        if (playlistManager.id == PLAYLIST_ID.toLong()) {
            return false
        }
        val items = Samples.audio.map { audioSample -> MediaItem(audioSample, true) }
        playlistManager.setParameters(items, selectedPosition)
        playlistManager.id = PLAYLIST_ID.toLong()
        return true
    }

    /**
     * Sets the button click listeners and [SeekBar] change listener
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        findViewById<SeekBar>(R.id.audio_player_seek)!!.setOnSeekBarChangeListener(SeekBarChanged())
        findViewById<ImageButton>(R.id.audio_player_previous)!!.setOnClickListener { playlistManager.invokePrevious() }
        findViewById<ImageButton>(R.id.audio_player_play_pause)!!.setOnClickListener { playlistManager.invokePausePlay() }
        findViewById<ImageButton>(R.id.audio_player_next)!!.setOnClickListener { playlistManager.invokeNext() }
        findViewById<ImageView>(R.id.back)!!.setOnClickListener { finish() }
    }

    /**
     * Starts the audio playback if required
     *
     * @param force If true the playback will be re-started if required
     */
    private fun startPlayback(force: Boolean) {
        // Without force, playback is left alone when the manager already sits on the selected
        // position. Otherwise the position is set and play(0, false) starts that item from 0 ms.
        if (!force && playlistManager.currentPosition == selectedPosition) {
            return
        }
        playlistManager.currentPosition = selectedPosition
        Log.e(TAG, "startPlayback: check play")
        playlistManager.play(0, false)
    }
    fun Stop(view: View) {
        // Stops playback through the manager. While the activity is registered, the resulting
        // STOPPED state reaches onPlaybackStateChanged, which finishes the activity.
        playlistManager.invokeStop()
    }

    var PACKAGE: String = ""


    var appConstants: AppConstants? = null
    fun newApp(view: View) {
        // Depends on appConstants and PACKAGE, both assigned in onCreate, so this only works once
        // onCreate has run.
        startActivity(appConstants!!.returnPackageOnPlayStore(this, PACKAGE))
    }

    var roundAnimation: Animation? = null

    var dialog: Dialog? = null

    /**
     * A SeekBar change listener to handle updating the playlistManager's position, if required, and
     * updating the currently displayed position information.
     */
    private inner class SeekBarChanged : SeekBar.OnSeekBarChangeListener {
        /**
         * -1 means no drag is in progress; it holds the last dragged position in milliseconds
         * between start and stop of a touch.
         */
        private var seekPosition: Int = -1

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress set by onProgressUpdated arrives with fromUser false and is ignored, so
            // only drags update seekPosition and the position text.
            if (!fromUser) {
                return
            }

            seekPosition = progress
            findViewById<TextView>(R.id.audio_player_position)!!.text = progress.toLong().millisToFormattedDuration()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Blocks progress-driven updates for the whole drag and tells the manager that a seek
            // has started.
            userInteracting = true
            seekPosition = seekBar.progress
            playlistManager.invokeSeekStarted()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            userInteracting = false
            // Sends the final dragged position to the manager, then clears it back to -1 for the
            // next drag.
            playlistManager.invokeSeekEnded(seekPosition)
            seekPosition = -1
        }
    }


}
