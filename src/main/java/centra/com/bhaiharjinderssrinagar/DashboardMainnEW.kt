/*
 * Runs the app's home dashboard: a three-column grid of titled tiles, a now-playing strip and a
 * short greeting clip. Each tile tap is routed by its title text through clicker to another
 * screen, an external link, a dialog or streamed playback. onCreate loads preferences, starts the
 * bundled clip only when the shared PlaylistManager is not already playing, and fills the default
 * tile list. Each onResume then runs ifnotified and playerHideVisi on the main thread through
 * uiTask's onPreExecute. ifnotified swaps in a longer list headed by a notification tile when a
 * link is stored in preferences, and playerHideVisi shows the strip for whichever of the streaming
 * playlist or the offline MusicPlayerControl has a current track. The adapter reads arrayList
 * directly, so rebuilding that list changes what the grid shows.
 */
package centra.com.bhaiharjinderssrinagar

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import centra.com.bhaiharjinderssrinagar.exomediademo.data.Samples
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service.MediaService
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity
import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.MainActivity
import centra.com.bhaiharjinderssrinagar.offlinePlay.Control.MusicPlayerControl

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.devbrackets.android.playlistcore.data.PlaybackState

import java.util.LinkedList
import java.util.Calendar
import java.util.Random

class DashboardMainnEW : AppCompatActivity() {
    /**
     * Built in onCreate and again in ifnotified, and attached to the recyclerView as its layout
     * manager.
     */
    var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null;
    var context: Context? = null;
    /**
     * Tile list shared with RecyclerAdapter, which reads it live for the item count, for binding
     * and for the click lookup; ifnotified clears and refills it.
     */
    var arrayList: ArrayList<ItemImage>? = null;
    var adapter: RecyclerAdapter? = null;
    /**
     * At onCreate, a value longer than 10 characters is copied into linkFromNotification and
     * opened with ACTION_VIEW; null or shorter values are ignored.
     */
    var TEST_PAGE_URL: String? = null;
    var appConstants: AppConstants? = null;
    /**
     * Opened by the "1 Notification" tile; ifnotified sets it from the stored "link" preference
     * after trimming.
     */
    var linkFromNotification: String? = null;
    /**
     * These keys name the extras that userClicked and playIt put on the AudioPlayerActivity
     * intent.
     */
    val EXTRA_URL_IMAGE = "URL";
    private var control: MusicPlayerControl? = null;
    val EXTRA_INDEX = "EXTRA_INDEX";
    val EXTRA_TITLE = "TITLE_OF_SHABAD";
    val AUDIO_URL = "URLOFAUDIOCURRENT_TO_PLAY";
    private var playlistManager: PlaylistManager? = null;
    /**
     * thanks and showAudios both store their dialog here, so it holds whichever was created last.
     */
    var mainDialogAppNitnem: Dialog? = null;
    var dialogAudios: Dialog? = null;
    /**
     * Now-playing strip; the ButterKnife binder routes its clicks to userClicked, and
     * playerHideVisi switches its visibility.
     */
    var isPlayingLayout: LinearLayout? = null;
    var blur: ImageView? = null;
    var playing: TextView? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        appConstants = AppConstants()
        // Window features have to be requested before setContentView adds content, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // pref lives in the companion object and is shared by every instance; it must be set here,
        // because onResume's ifnotified reads it with !!.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref!!.edit();


        context = this;
        arrayList = ArrayList();

        if (null != TEST_PAGE_URL) {
            if (TEST_PAGE_URL!!.length > 10) {
                linkFromNotification = TEST_PAGE_URL
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkFromNotification)))
            }
        }
        setContentView(R.layout.activity_dashboard_main_new);

        play = findViewById(R.id.play)
        isPlayingLayout = findViewById(R.id.isPlayingLayout)
        blur = findViewById(R.id.blur)
        playing = findViewById(R.id.playing)
        // Binding after setContentView lets the binder find isPlayingLayout and attach the
        // userClicked handler.
        ButterKnife.bind(this)
        // The bundled raw clip plays through its own MediaPlayer, separate from the playlist
        // service.
        mediaPlayer = MediaPlayer.create(context, R.raw.waheguru_ji_ka_khalsa)
        playlistManager = App.Singleton.getInstance().playlistManager

        // The clip is skipped while the streaming playlist is PLAYING, so the two sounds never
        // overlap.
        if (playlistManager!!.currentPlaybackState != PlaybackState.PLAYING) {
            mediaPlayer!!.start()
        }
        // Runs after the optional start, so the button shows pause if the clip started and play if
        // it did not.
        updateMediaImage()

        // Toggles the clip and sets the icon to the new state: pause while it plays, play while it
        // is paused.
        play!!.setOnClickListener {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
                play!!.setImageResource(R.drawable.pla)
            } else {
                if (mediaPlayer!!.isPlaying == false) {
                    mediaPlayer!!.start()
                    play!!.setImageResource(R.drawable.pause)
                }
            }
        }
        // When the clip finishes the button is hidden; this class never makes it visible again.
        mediaPlayer!!.setOnCompletionListener {
            val imageAsset =
                if (mediaPlayer!!.isPlaying) R.drawable.pause else R.drawable.pla
            play!!.setImageResource(imageAsset)
            play!!.visibility = View.GONE

        }

        // Default tiles. Each title is also the key that clicker matches, so the text must stay
        // identical to its case label there.
        arrayList!!.add(ItemImage("Larivaar Katha", R.drawable.audio))
        arrayList!!.add(ItemImage("Other Katha", R.drawable.audio))
        arrayList!!.add(ItemImage("Simran", R.drawable.ekonkar))
        arrayList!!.add(ItemImage("ਇਤਿਹਾਸ ਕਥਾ", R.drawable.ekonkar))
        arrayList!!.add(ItemImage("Downloads", R.drawable.downloaded))
        arrayList!!.add(ItemImage("Gallery", R.drawable.gallery))

        arrayList!!.add(ItemImage("Telegram", R.drawable.telegram))
        arrayList!!.add(ItemImage("Facebook", R.drawable.fb))
        arrayList!!.add(ItemImage("YouTube", R.drawable.video))
        arrayList!!.add(ItemImage("Instagram", R.drawable.insta))
        arrayList!!.add(ItemImage("Rate App", R.drawable.feedback))
        arrayList!!.add(ItemImage("Notifications", R.drawable.bell))
        arrayList!!.add(ItemImage("Settings", R.drawable.settings))
        arrayList!!.add(ItemImage("Iphone App", R.drawable.apple))

        // Three columns, scrolling vertically.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter = RecyclerAdapter()
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = staggeredGridLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
        // Starting at alpha 0 and animating alphaBy(1) fades the grid in to fully opaque.
        findViewById<RecyclerView>(R.id.recyclerView)!!.alpha = 0F
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)!!.animate().alphaBy(1F)



        getApps1TimeinDay()

    }

    fun kathaAudios(view: View?) {

        startActivity(Intent(this, Dashboard::class.java))
    }

    fun fb(view: View?) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_page))))
    }

    /**
     * Hands the PACKAGE_NAME of a fresh AppConstants to packageOnPlayStore.
     */
    fun rate5(view: View?) {

        appConstants!!.packageOnPlayStore(
            applicationContext,
            AppConstants().PACKAGE_NAME
        )
    }

    /**
     * Opens ListingActivity with a keyword of a single space.
     */
    fun allkatha(view: View?) {
        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", " ")
        startActivity(intent)
    }

    /**
     * Pauses instead of stopping, so the prepared player can resume later; the icon is reset to
     * play.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayer!!.pause()
        play!!.setImageResource(R.drawable.pla)

    }

    /**
     * After release the player cannot be used again, which matches the end of the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer!!.release()
    }

    fun gallery(view: View?) {
        val intent = Intent(this, Gallery::class.java)

        startActivity(intent)
    }

    fun downloads(view: View?) {
        val intent = Intent(this, MainActivity::class.java)

        startActivity(intent)
    }

    /**
     * Each part of the mailto URI is Uri.encode'd, so spaces, the newline and the Gurmukhi body
     * become percent escapes; ACTION_SENDTO limits the chooser to apps that handle mailto.
     */
    fun madeBy(view: View?) {

        val intent = Intent(Intent.ACTION_SENDTO)

        intent.data = Uri.parse(
            "mailto:" + Uri.encode("developer@mail.example") +
                    "?subject=" + Uri.encode("From " + getString(R.string.app_name) + " Android App.") +
                    "&body=" + Uri.encode("ਵਾਹਿਗੁਰੂ ਜੀ ਕਾ ਖਾਲਸਾ ਵਾਹਿਗੁਰੂ ਜੀ ਕਿ ਫਤਿਹ \n")
        )
        startActivity(Intent.createChooser(intent, "Send mail"))
    }

    /**
     * Dispatches a tile tap by its exact title text; a title that matches no branch does nothing.
     */
    private fun clicker(title: String) {

        when (title) {
            "1 Notification" -> {
                // Opens the link that ifnotified loaded; only the list built by ifnotified
                // contains this tile.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            linkFromNotification
                        )
                    )
                )
            }

            "Notifications" -> {
                Toast.makeText(context, "No Notifications.", Toast.LENGTH_SHORT).show()
            }

            "Rate App" -> {
                appConstants!!.packageOnPlayStore(
                    applicationContext,
                    AppConstants().PACKAGE_NAME
                )
            }
            "Larivaar Katha" -> {
                startActivity(Intent(context, ListingFolderActivity::class.java))
            }
            "ਇਤਿਹਾਸ ਕਥਾ" -> {

                val intent = Intent(this, ListingActivityOther::class.java)
                // Unlike allkatha, this passes a fixed compound keyword to ListingActivityOther.
                intent.putExtra("keyword", "FOLDER_LARIVAAR&&Itehas Katha")
                startActivity(intent)
            }
            "Other Katha" -> {
                startActivity(Intent(context, ListingFolderActivity_Other::class.java))
            }

            "Facebook" -> {
                // Each of the social tiles passes its target to YTPage in the "link" extra.
                val kathaIntent = Intent(context, YTPage::class.java)
                kathaIntent.putExtra("link", "https://www.facebook.com/watch/?v=000000000000000")

                startActivity(kathaIntent)

            }
            "Instagram" -> {
                val kathaIntent = Intent(context, YTPage::class.java)
                kathaIntent.putExtra("link", "https://instagram.com/example_account")

                startActivity(kathaIntent)

            }
            "Thanks" -> {
                thanks()
            }

            "YouTube" -> {
                val kathaIntent = Intent(context, YTPage::class.java)
                kathaIntent.putExtra("link", "https://www.youtube.com/c/ExampleChannel")

                startActivity(kathaIntent)

            }
            "Docs" -> {
                Toast.makeText(context, "Under Development.", Toast.LENGTH_SHORT).show()

            }



            "Downloads" -> {
                startActivity(Intent(context, MainActivity::class.java))
            }
            "Iphone App" -> {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse("https://apps.apple.com/app/id0000000000"))
                startActivity(intent)
            }
            "Gurbani (੯)" -> {
                val intent = Intent(Intent.ACTION_VIEW)
                // Builds an android.resource URI for a raw resource and asks for an activity that
                // can view application/pdf.
                val path = "android.resource://$packageName/raw/gurbani_9.pdf"
                val uri = Uri.parse(path)
                intent.setDataAndType(uri, "application/pdf")
                startActivity(intent)

            }
            "Contact Developer" -> {
                startActivity(Intent(context, Me::class.java))
            }
            "Telegram" -> {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse("https://t.me/example_channel"));
                try {
                    // setPackage restricts the intent to the Telegram app; if that app is missing,
                    // startActivity throws ActivityNotFoundException, and the catch turns it into
                    // a toast.
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (e: Exception) {
                    Toast.makeText(context, "App not installed.", Toast.LENGTH_SHORT).show();
                }

            }
            "Share" -> {
                shareApp()
            }
            "Feedback" -> {
                gmail()

            }

            "Gallery" -> {
                val intent = Intent(this, Gallery::class.java)
                startActivity(intent)
            }

            "Simran" -> {
                startActivity(Intent(this, UnlimitedPlayer::class.java))
            }

            "Live Radio" -> {
                // Goes through playIt, so it starts only when there is a connection.
                playIt("Hazur Sahib Live", "http://radio2.sikhnet.com:8038/live")
            }

            "Settings" -> {
                // Opens the same popup as showPopMenu.
                showPop()
            }
            "New Audio" -> {
                startActivity(Intent(context, GetLastEntries::class.java))
            }


        }


    }

    /**
     * blurRotate recreates it each time the strip is shown; it is null until then.
     */
    var roundAnimation: Animation? = null;
    /**
     * Checks two sources in order: the shared PlaylistManager if it is PLAYING, otherwise the
     * offline MusicPlayerControl if its songTitle is non-empty; when neither applies, the strip is
     * hidden. Any exception is logged and leaves the views as they were.
     */
    private fun playerHideVisi() {

        Log.e(TAG, "playerHideVisi: called.");
        control = MusicPlayerControl.getInstance(this);
        try {
            playlistManager = App.Singleton.getInstance().playlistManager
            if (playlistManager!!.currentPlaybackState == PlaybackState.PLAYING) {

                isPlayingLayout!!.visibility = View.VISIBLE;
                blurRotate();
                play!!.visibility = View.GONE
                // blurRotate has just built roundAnimation; without that call this would attach
                // null.
                blur!!.setAnimation(roundAnimation);
                // A null currentItem or a null view ends in the outer catch, leaving the strip as it
                // was.
                playing!!.setText(
                    "Playing:  " +
                            playlistManager!!.currentItem!!.title

                )
                try {
                    YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .playOn(
                            playing
                        );
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            } else {
                if (null != control!!.songTitle) {
                    if (control!!.songTitle.length > 0) {
                        var controlStatus = control!!.songTitle.toString();
                        Log.e(TAG, "player: control status: " + controlStatus + "\t" + control!!.songArtist);
                        // An offline track takes over from the greeting clip, so the clip is
                        // paused before the strip is shown.
                        mediaPlayer!!.pause();
                        isPlayingLayout!!.visibility = View.VISIBLE;
                        updateMediaImage();
                        blurRotate();
                        blur!!.setAnimation(roundAnimation);

                        playing!!.setText(
                                "Playing:  " +
                                        control!!.songTitle

                        );
                        try {
                            YoYo.with(Techniques.Bounce)
                                    .duration(1000)
                                    .playOn(
                                            playing
                                    );
                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    } else {
                        isPlayingLayout!!.visibility = View.GONE;
                    }
                } else {
                    isPlayingLayout!!.visibility = View.GONE;
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
            Log.e(TAG, "playerHideVisi: error due to : " + e);
        }
    }

    /**
     * Makes the same two-source check as playerHideVisi. A playing stream opens
     * AudioPlayerActivity at index 0 with the current item's title, URL and artwork; otherwise a
     * non-empty offline songTitle opens the offline MainActivity; when neither applies, it only
     * logs.
     */
    fun userClicked() {
        playlistManager = App.Singleton.getInstance().playlistManager
        control = MusicPlayerControl.getInstance(this);
        if (playlistManager!!.currentPlaybackState == PlaybackState.PLAYING) {
            val kathaIntent = Intent(this, AudioPlayerActivity::class.java);
            kathaIntent.putExtra(EXTRA_INDEX, 0);
            kathaIntent.putExtra(
                EXTRA_TITLE,
                playlistManager!!.currentItem!!.title
            );
            kathaIntent.putExtra(
                AUDIO_URL,
                playlistManager!!.currentItem!!.mediaUrl
            );
            kathaIntent.putExtra(
                EXTRA_URL_IMAGE,
                playlistManager!!.currentItem!!.artworkUrl
            );

            startActivity(kathaIntent);
        } else {
            if (null != control!!.songTitle) {
                if (control!!.songTitle.length > 0) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            }
        }
        Log.e(TAG, "userClicked: called.");
    }

    /**
     * Each cycle turns 360 × 4 = 1440 degrees about the view's centre in 21000 ms, about 5.25 s
     * per turn at constant speed. repeatCount -1 is Animation.INFINITE, so RESTART loops it until
     * it is cleared.
     */
    private fun blurRotate() {
        roundAnimation = RotateAnimation(
            0f,
            360f * 4,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        );
        roundAnimation!!.setInterpolator(LinearInterpolator());
        roundAnimation!!.setDuration(21000);
        roundAnimation!!.setFillEnabled(true);
        roundAnimation!!.fillAfter = true
        roundAnimation!!.repeatCount = -1
        roundAnimation!!.repeatMode = Animation.RESTART;
    }

    /**
     * doInBackground does nothing; the work is in onPreExecute, which AsyncTask runs on the thread
     * that calls execute. Here that is the main thread from onResume, so touching views is
     * allowed.
     */
    inner class uiTask() : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            return null;
        }

        override fun onPreExecute() {
            super.onPreExecute();

            ifnotified();

            playerHideVisi();

        }
    }

    override fun onResume() {
        super.onResume();
        // Runs on every resume, so notifications and playback started on other screens are picked
        // up when the user returns.
        uiTask().execute();

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Offers the same four actions as the popup in showPop: logoff stops MediaService, then
     * finishAffinity closes this task's activities.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            R.id.app -> {
                AppConstants.gmail(this);
            }
            R.id.logoff -> {

                stopService(Intent(getApplicationContext(), MediaService::class.java));
                finishAffinity();
            }
            R.id.rateStar -> {
                appConstants!!.packageOnPlayStore(
                    applicationContext,
                    appConstants!!.PACKAGE_NAME
                );
            }
            R.id.share -> {
                appConstants!!.shareAppp(applicationContext);

            }
        }

        return super.onOptionsItemSelected(item)
    }


    fun showPopMenu(view: View?) {
        showPop()
    }

    private fun showPop() {

        // Anchored to the R.id.menuP view; context is only set in onCreate, so context!! fails
        // before that.
        val popupMenu = PopupMenu(context!!, findViewById<View>(R.id.menuP));

        popupMenu.menuInflater.inflate(R.menu.main_menu, popupMenu.menu);
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.app -> {
                    AppConstants.gmail(this);
                }
                R.id.logoff -> {

                    stopService(Intent(getApplicationContext(), MediaService::class.java));
                    finishAffinity();
                }
                R.id.rateStar -> {
                    appConstants!!.packageOnPlayStore(
                        applicationContext,
                        AppConstants().PACKAGE_NAME
                    );
                }
                R.id.share -> {
                    appConstants!!.shareAppp(applicationContext);

                }
            }
            // Returning true marks every item click as handled, even ids that no branch matches.
            true
        };
        popupMenu.show();
    }

    /**
     * Sends plain text with ACTION_SEND and no chooser, leaving the choice of target app to the
     * system.
     */
    fun shareApp() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, "Hey check out app at: https://play.google.com/store/apps/details?id=com.example.app"
        )
        shareIntent.type = "text/plain"
        startActivity(shareIntent)

    }

    fun gmail() {
        val intent = Intent(Intent.ACTION_SENDTO)

        intent.data = Uri.parse(
            "mailto:" + Uri.encode("developer@mail.example") +
                    "?subject=" + Uri.encode("From " + getString(R.string.app_name) + " Android App.") +
                    "&body=" + Uri.encode("ਵਾਹਿਗੁਰੂ ਜੀ ਕਾ ਖਾਲਸਾ ਵਾਹਿਗੁਰੂ ਜੀ ਕਿ ਫਤਿਹ \n")
        )

        startActivity(Intent.createChooser(intent, "Send mail"))
    }

    /**
     * Shows the thanks layout in a cancelable dialog; any error from inflating or showing it is
     * only logged.
     */
    private fun thanks() {
        try {
            val layout = layoutInflater.inflate(R.layout.thanks, null);

            val dialogBuilder = AlertDialog.Builder(context!!);
            dialogBuilder.setView(layout);
            dialogBuilder.setCancelable(true);

            mainDialogAppNitnem = dialogBuilder.create();
            mainDialogAppNitnem!!.show();

        } catch (e: Exception) {
            Log.e(TAG, "showSettings: error due to : " + e);
        }
    }

    /**
     * Each of the three buttons calls playIt with a fixed title and URL; no listener dismisses the
     * dialog, so it stays open after a tap.
     */
    private fun showAudios() {
        try {
            val layout = layoutInflater.inflate(R.layout.show_audios, null);

            val dialogBuilder = AlertDialog.Builder(context!!);
            dialogBuilder.setView(layout);
            dialogBuilder.setCancelable(true);

            val moolMantar = layout.findViewById<Button>(R.id.moolMantar);
            val waheguru9Times = layout.findViewById<Button>(R.id.waheguruJaap);
            val waheguru300Times = layout.findViewById<Button>(R.id.waheguruJaap_);

            moolMantar.setOnClickListener {

                playIt("Mool Mantar", "https://media.example/audio/mool_mantar.mp3");
            }

            waheguru9Times.setOnClickListener {

                playIt("Waheguru Jaap", " https://media.example/audio/waheguru.mp3");
            }

            waheguru300Times.setOnClickListener {

                playIt("Waheguru Jaap", "https://media.example/audio/waheguru_.mp3");
            }

            mainDialogAppNitnem = dialogBuilder.create();
            mainDialogAppNitnem!!.show();

        } catch (e: Exception) {
            Log.e(TAG, "showSettings: error due to : " + e);
        }
    }

    private fun playIt(title: String, audio_url: String) {

        // Without a connection only a toast appears, and neither Samples.audio nor the player is
        // touched.
        if (Constants().checkConnection(applicationContext)) {
            val audios: MutableList<Samples.Sample> = LinkedList();
            var i = 0;
            // Queues 100 identical entries of the same track; for "Live Radio" that is 100 copies
            // of one stream, and the player is started at index 0.
            while (i < 100) {
                audios.add(Samples.Sample(title, audio_url, ""));
                i++;
            }
            playlistManager = App.Singleton.getInstance().playlistManager
            // Replaces the shared Samples.audio list before the player activity is started.
            Samples.audio = ArrayList(audios);
            val kathaIntent = Intent(context, AudioPlayerActivity::class.java);
            kathaIntent.putExtra(EXTRA_INDEX, 0);
            kathaIntent.putExtra(AUDIO_URL, audio_url);
            kathaIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;

            startActivity(kathaIntent);
        } else {
            Constants().centralToast(applicationContext, "Please connect to the internet.");

        }
    }
    /**
     * Only logs today's day of the month, read through Calendar's index operator.
     */
    private fun getApps1TimeinDay() {
        val today = Calendar.getInstance()

        Log.e(TAG, "onCreate: day Of month: " + today[Calendar.DAY_OF_MONTH])
    }


    inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>(),
        View.OnClickListener {

        private val inflater: LayoutInflater = LayoutInflater.from(applicationContext);

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            Log.e(TAG, "onCreateViewHolder: ");
            val view = inflater.inflate(R.layout.splash_item, parent, false);


            return MyViewHolder(view);
        }

        /**
         * Tiles whose title starts with "1" (the notification tile) get red text; all others get
         * blue.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

            val item = arrayList!![position];
            holder.title.setText(item.title);
            holder.image.setImageResource(item.image);


            if (item.title.startsWith("1")) {
                holder.title.setTextColor(Color.parseColor("#FF0011"));
            } else {

                holder.title.setTextColor(Color.parseColor("#035aa6"));
            }
            // The card, title and image listeners all look up the title in arrayList at click time
            // using the bound position, so they follow whatever the list holds at that moment.
            holder.layout.setOnClickListener {
                Log.e(TAG, "onClick: going");
                val title = arrayList!![position].title;
                clicker(title);
            };

            holder.title.setOnClickListener {
                val title = arrayList!![position].title;
                clicker(title);
            }

            holder.image.setOnClickListener {
                Log.e(TAG, "onClick: going");
                val title = arrayList!![position].title;
                clicker(title);
            };
        }


        /**
         * Reads the shared list live; after ifnotified rebuilds it, a new adapter is set as well.
         */
        override fun getItemCount(): Int {


            return arrayList!!.size;
        }

        override fun onClick(v: View) {

        }

        inner class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

            var layout: CardView
            var image: ImageView
            var title: TextView

            var typeName: String? = null;

            init {
                layout = itemView.findViewById(R.id.layout);
                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
            }

            override fun onClick(view: View) {
                Log.e(TAG, "onClick: working: ")
            }


        }


    }

    private fun updateMediaImage() {
        val imageAsset = if (mediaPlayer!!.isPlaying) R.drawable.pause else R.drawable.pla
        play!!.setImageResource(imageAsset)
    }

    companion object {
        private const val TAG = "Dashboard";
        /**
         * Static, so every dashboard instance uses the preferences loaded by the most recent
         * onCreate.
         */
        private var pref: SharedPreferences? = null;

        /**
         * Returns a value in [min, max], both ends included. For min 1 and max 5, nextInt(5) gives
         * 0..4, and adding 1 gives 1..5. Equal bounds throw as well.
         */
        private fun getRandomNumberInRange(min: Int, max: Int): Int {

            if (min >= max) {
                throw IllegalArgumentException("max must be greater than min");
            }

            val r = Random()
            return r.nextInt((max - min) + 1) + min
        }
    }


    var play: ImageView? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Obtained from pref in onCreate; ifnotified uses it to drop the stored link.
     */
    var editor: SharedPreferences.Editor? = null;
    var str = "";


    /**
     * When there is no "link" preference, getString returns null, message!! throws, the catch
     * swallows it and the grid stays as it is. Once a link is present, trimming makes
     * linkFromNotification non-null, so the check passes and the list is rebuilt with 17 tiles,
     * the notification tile first.
     */
    private fun ifnotified() {
        try {
            val message = pref!!.getString("link", null);
            // The predicate strips leading and trailing characters at or below a space, which
            // includes control characters.
            linkFromNotification = message!!.trim { it <= ' ' };
            Log.e(TAG, "ifnotified: got the notifications: " + linkFromNotification);

            if (null != linkFromNotification || null != intent.getStringExtra("link")) {
                arrayList!!.clear();
                arrayList!!.add(ItemImage("1 Notification", R.drawable.bell))
                arrayList!!.add(ItemImage("Larivaar Katha", R.drawable.audio))
                arrayList!!.add(ItemImage("Other Katha", R.drawable.audio))
                arrayList!!.add(ItemImage("ਇਤਿਹਾਸ ਕਥਾ", R.drawable.ekonkar))

                arrayList!!.add(ItemImage("Simran", R.drawable.ekonkar))
                arrayList!!.add(ItemImage("New Audio", R.drawable.audio))
                arrayList!!.add(ItemImage("Downloads", R.drawable.downloaded))
                arrayList!!.add(ItemImage("Gallery", R.drawable.gallery))

                arrayList!!.add(ItemImage("Telegram", R.drawable.telegram))
                arrayList!!.add(ItemImage("Facebook", R.drawable.fb))
                arrayList!!.add(ItemImage("Instagram", R.drawable.insta))
                arrayList!!.add(ItemImage("YouTube", R.drawable.video))
                arrayList!!.add(ItemImage("Rate App", R.drawable.feedback))
                arrayList!!.add(ItemImage("Share", R.drawable.share_app))
                arrayList!!.add(ItemImage("Settings", R.drawable.settings))
                arrayList!!.add(ItemImage("Iphone App", R.drawable.apple))
                arrayList!!.add(ItemImage("Contact Developer", R.drawable.dev))


                findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = staggeredGridLayoutManager;
                adapter = RecyclerAdapter()

                findViewById<RecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
                staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView)!!.alpha = 0F
                findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                findViewById<RecyclerView>(R.id.recyclerView)!!.animate().alphaBy(1F)

                // putStringSet with null removes the "link" key, so on the next resume getString
                // returns null and the list built here is left unchanged.
                editor!!.putStringSet("link", null).apply();

            }

        } catch (e: Exception) {
            e.printStackTrace();
        }
    }


}
