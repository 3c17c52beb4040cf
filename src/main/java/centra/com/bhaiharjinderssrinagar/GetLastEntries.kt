/*
 * Shows the newest audio entry from two Firebase Realtime Database nodes in a list, and lets the
 * user play it online or download it. onCreate binds the views, opens the local database and calls
 * snap1. snap1 reads the last key under e_larivaar, and doYourWorkSnapshot2 stores it and calls
 * snap2, which reads the last key under e_all. doYourWorkSnapshot3 then hands both entries to
 * hitLast, which builds the rows and the adapter, so each read starts only after the previous
 * one's listener has run. The rows and the play/download dialog share the activity fields
 * fileName, playedFiles and editor, and the activity can also be written to and rebuilt from a
 * Parcel.
 */
package centra.com.bhaiharjinderssrinagar

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import centra.com.bhaiharjinderssrinagar.db.AppDatabase
import centra.com.bhaiharjinderssrinagar.exomediademo.data.Samples
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity
import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.SplashScreen
import centra.com.bhaiharjinderssrinagar.offlinePlay.downloading.DownloadTest

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

import java.io.File
import java.util.Collections

class GetLastEntries() : AppCompatActivity(), Parcelable {
    var currentUrl = ""
    var whichSongListening = ""
    private var shouldSetDuration = false
    private var userInteracting = false
    var entryOption: String? = null
    private var selectedIndex = 0
    private lateinit var currentPositionView : TextView
    private lateinit var durationView : TextView
    private lateinit var seekBar : SeekBar
    private lateinit var previousButton : ImageButton
    private lateinit var playPauseButton : ImageButton
    private lateinit var nextButton : ImageButton
    private lateinit var loadingBar : ProgressBar
    private var filePathToDownload = ""
    /**
     * Name of the last row bound or tapped; onBindViewHolder and the row click overwrite it, and
     * showBDialog reads it to build file paths.
     */
    private var fileName = ""
    var audio_player_controls_container: LinearLayout? = null
    var isAllSelected = true
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    var adapter: RecyclerAdapter? = null
    /**
     * Rows shown by the adapter, filled by hitLast and reordered in place by sortList.
     */
    var arrayList: ArrayList<ShabadClass>? = null

    var searchText = ""
    /**
     * Highest timestamp seen by hitLast; it starts at 0.0 and is never reset, so a later hitLast
     * call compares against earlier values too.
     */
    var largest = 0.0
    /**
     * Raw entries from both Firebase reads, in the order they arrived: e_larivaar first, then
     * e_all.
     */
    var radioList : ArrayList<DisplayHelper?>? = null
    var larivaarKatha : ArrayList<DisplayHelper>? = null
    var mDatabase: DatabaseReference? = null
    var firebaseDatabase: FirebaseDatabase? = null
    var myTopPostsQuery2: Query? = null
    var progressDialog: ProgressDialog? = null
    var filteredList: ArrayList<ShabadClass>? = null
    var context: Context? = null
    var layoutTImeProgress: LinearLayout? = null
    private lateinit var currentPlaying: TextView
    var myDataBase: AppDatabase? = null
    var playLa: LinearLayout? = null
    var sharedPreferences: SharedPreferences? = null
    /**
     * File names tapped during this activity instance; onBindViewHolder draws these names in blue.
     */
    var playedFiles: ArrayList<String>? = null
    var editor: SharedPreferences.Editor? = null
    var roboto: Typeface? = null
    var sendByNotication = false
    var imageOfArtist: String? = null
    var shabadTitle: String? = null
    var urlOfShabad: String? = null
    var artistName: String? = null
    /**
     * Holds the dialog most recently created by showBDialog, so that the button handlers can
     * dismiss it.
     */
    var playDownlodDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_last_entry)
        context = this
        playedFiles = ArrayList()
        roboto = Typeface.createFromAsset(assets, "roboto.ttf")

        filteredList = ArrayList()
        arrayList = ArrayList()

        recyclerView = findViewById(gianijangbir.singh.R.id.recyclerView)
        audio_player_controls_container = findViewById(R.id.panel_layout)
        playLa = findViewById(R.id.playLa)
        layoutTImeProgress = findViewById(R.id.layoutTImeProgress)
        currentPlaying = findViewById(R.id.currentPlaying)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences!!.edit()
        // Runs after setContentView because findViewById needs the inflated layout; the lateinit
        // player views are set here.
        retrieveViews()

        // Opens ApplicationNew5.db at version 4; the row star handler writes like states to it,
        // and onDestroy closes it.
        myDataBase = AppDatabase(
                applicationContext,
                "ApplicationNew5.db",
                null,
                4
        )
        myDataBase!!.getReadableDatabase()
        myDataBase!!.getWritableDatabase()
        // Starts the Firebase read chain; the list stays empty until both reads have returned.
        snap1()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the database opened in onCreate.
        myDataBase!!.close()
    }

    /**
     * First step of the chain: clears both lists, shows the progress dialog and asks for the
     * newest child of SampleSpeaker/e_larivaar. Any exception while setting up is only logged, and
     * in that case the chain never reaches snap2.
     */
    fun snap1(){
        try {
            larivaarKatha = ArrayList()
            radioList = ArrayList()
            Log.e(TAG, "larivaar: getting larivar katha")

            firebaseDatabase = FirebaseDatabase.getInstance()
            mDatabase = firebaseDatabase!!.reference
            // only the newest entry of the node
            myTopPostsQuery2 = mDatabase!!.child("SampleSpeaker").child("e_larivaar")
                    .orderByKey().limitToLast(1)
            progressDialog = ProgressDialog(context)
            progressDialog!!.setMessage("Getting latest audio")
            // The Cancel button only hides the dialog; the pending read is not removed and still
            // fills the list when it returns.
            progressDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialog, which ->
                progressDialog!!.dismiss()
            }
            // Stops the back key from closing the dialog, so only Cancel or a finished read can
            // close it.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // A single-value listener fires once and then detaches. If a read is cancelled the chain
            // stops there and onCancelled closes the dialog.
            myTopPostsQuery2!!.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    doYourWorkSnapshot2(dataSnapshot)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    progressDialog!!.dismiss()
                }
            })
        }catch (e : Exception){
            Log.e(TAG, "printData: exception due to : " + e)

        }
    }
    /**
     * Turns each child of the snapshot into a DisplayHelper and appends it to radioList. With
     * limitToLast(1) there is at most one child, and an empty node adds nothing. An exception
     * stops the loop and is logged, but snap2 is called in every case.
     */
    private fun doYourWorkSnapshot2(dataSnapshot: DataSnapshot){
        try {
            for (snapshot in dataSnapshot.getChildren()) {
                val  `object` = snapshot.getValue(DisplayHelper::class.java)
                radioList!!.add(`object`)
                Log.e(TAG, "doYourWorkSnapshot2: name P " + `object`!!.name)
            }
        }catch (e : Exception){
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e)
        }
        // Runs after the first read's data has been handled, so the second read starts only once
        // radioList holds the e_larivaar entry.
        snap2()
    }
    /**
     * Second step: asks for the newest child of SampleSpeaker/e_all, and reuses the dialog that
     * snap1 opened instead of opening a new one.
     */
    fun snap2(){
        try {
            Log.e(TAG, "larivaar: getting larivar katha")
            firebaseDatabase = FirebaseDatabase.getInstance()
            mDatabase = firebaseDatabase!!.reference
            // only the newest entry of the node
            myTopPostsQuery2 = mDatabase!!.child("SampleSpeaker").child("e_all")
                    .orderByKey().limitToLast(1)
            myTopPostsQuery2!!.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // doYourWorkSnapshot3 calls hitLast synchronously, so the dialog is dismissed
                    // only after the list has been built.
                    doYourWorkSnapshot3(dataSnapshot)
                    progressDialog!!.dismiss()

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    progressDialog!!.dismiss()
                }
            })
        }catch (e : Exception){
            Log.e(TAG, "printData: exception due to : " + e)

        }
    }
    /**
     * Same conversion as doYourWorkSnapshot2, but for the e_all snapshot; after the loop, even a
     * failed one, it calls hitLast to build the list.
     */
    private fun doYourWorkSnapshot3(dataSnapshot: DataSnapshot){
        try {
            for (snapshot in dataSnapshot.getChildren()) {
                val  `object` = snapshot.getValue(DisplayHelper::class.java)
                radioList!!.add(`object`)
                Log.e(TAG, "doYourWorkSnapshot2: name P " + `object`!!.name)
            }
        }catch (e : Exception){
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e)
        }
        hitLast()
    }

    /**
     * Converts every radioList entry to a ShabadClass row, tracks the largest timestamp and then
     * puts a new adapter on the RecyclerView. For example, entries with timestamps 5 and 9 give
     * rows with the timestamp texts "5.0" and "9.0", and largest becomes 9.0. Each row starts as
     * "notLiked".
     */
    private fun hitLast(){
        for(i in radioList!!.indices){
            if(radioList!![i]!!.timestamp.toDouble() > largest){
                largest = radioList!![i]!!.timestamp.toDouble()
            }
            val sc = ShabadClass()
            sc.fileName  = radioList!![i]!!.name
            sc.fileUrl  = radioList!![i]!!.url
            sc.timestamp =  radioList!![i]!!.timestamp.toDouble().toString()
            sc.type = radioList!![i]!!.type
            sc.setIsLiked("notLiked")
            arrayList!!.add(sc)

        }
        // keep only the newest entry
        for(i in radioList!!.indices){
            if(largest != radioList!![i]!!.timestamp){
                arrayList!!.removeAt(i)
            }
        }
        // A new layout manager and adapter are made on every call, which replaces whatever the
        // list showed before.
        mLinearLayoutManager =  LinearLayoutManager(applicationContext)
        adapter = RecyclerAdapter(arrayList!!)
        // The list is made invisible first, and alphaBy(1) then fades it in to full opacity.
        recyclerView.alpha = 0f
        recyclerView.adapter = adapter
        recyclerView.animate().alphaBy(1.toFloat())
        recyclerView.layoutManager = mLinearLayoutManager


    }
    /**
     * Builds the overflow popup anchored to the R.id.menuP view, not to the view that was passed
     * in, and runs the same actions as onOptionsItemSelected.
     */
    fun showPopMenu(view: View) {
        val context: Context = this.context!!
        val popupMenu = PopupMenu(context, findViewById(R.id.menuP))
        popupMenu.menuInflater.inflate(R.menu.main_menu, popupMenu.menu)

        // implement on menu item click Listener
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.share -> AppConstants().shareAppp(applicationContext)
                R.id.rateStar -> AppConstants().packageOnPlayStore(
                    applicationContext,
                    AppConstants().PACKAGE_NAME
                )
                // finishAffinity closes this activity and the activities below it in the same task
                // that share its affinity.
                R.id.logoff -> finishAffinity()
                R.id.app -> AppConstants.gmail(this)
            }
            // Returning true for every item marks each click as handled.
            true
        }
        popupMenu.show()
    }
    /**
     * Closes this screen; the View parameter is not read.
     */
    fun finishIt(view: View){
        finish()
    }
    /**
     * Copies the given index into selectedIndex.
     */
    private fun retrieveExtras(selectedIndexLocal : Int) {
        try {
            selectedIndex = selectedIndexLocal
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "retrieveExtras: exception: " + e)
        }
    }
    /**
     * Sets the lateinit player controls; reading any of them before onCreate has called this
     * throws UninitializedPropertyAccessException.
     */
    private fun retrieveViews(){
        loadingBar = findViewById(R.id.audio_player_loading)
        currentPositionView = findViewById(gianijangbir.singh.R.id.audio_player_position)
        durationView = findViewById(gianijangbir.singh.R.id.audio_player_duration)
        seekBar = findViewById(gianijangbir.singh.R.id.audio_player_seek)
        previousButton = findViewById(gianijangbir.singh.R.id.audio_player_previous)
        playPauseButton = findViewById(gianijangbir.singh.R.id.audio_player_play_pause)
        nextButton = findViewById(gianijangbir.singh.R.id.audio_player_next)
    }
    /**
     * Sorts the given list by name, ignoring case, then has sortList reorder arrayList by newest
     * timestamp and refreshes the adapter. When the list passed in is arrayList, Collections.sort
     * is stable, so rows with equal timestamps keep their alphabetical order. adapter must already
     * exist, which it does only after hitLast.
     */
    fun sorting(list: ArrayList<ShabadClass>) {
        Collections.sort(list) { o1, o2 ->
            o1.fileName.compareTo(
                    o2.fileName,
                    ignoreCase = true
            )
        }
        sortList()
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Handles the action-bar menu with the same four actions as the popup, and still passes the
     * item on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.share) {
            AppConstants().shareAppp(applicationContext)
        } else if (id == R.id.rateStar) {
            AppConstants().packageOnPlayStore(applicationContext, AppConstants().PACKAGE_NAME)
        } else if (id == R.id.logoff) {
            finishAffinity()
        }else if (id == R.id.app) {
            AppConstants.gmail(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * STORAGE_CODE is the request code for the storage permission asked for by both download
     * handlers.
     */
    companion object {
        const val PLAYLIST_ID = 4
        private const val STORAGE_CODE = 1313
        private const val TAG = "Listing"
    }

    /**
     * Lets the Android Parcelable machinery rebuild a GetLastEntries from a Parcel through the
     * parcel constructor.
     */
    object CREATOR : Parcelable.Creator<GetLastEntries> {
        override fun createFromParcel(parcel: Parcel): GetLastEntries {
            return GetLastEntries(parcel)
        }

        override fun newArray(size: Int): Array<GetLastEntries?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value. Calling toString() on a null readString() result gives
     * the text "null". Only these scalar fields are restored: the views, lists and database are
     * left unset.
     */
    constructor(parcel: Parcel) : this() {
        whichSongListening = parcel.readString().toString()
        shouldSetDuration = parcel.readByte() != 0.toByte()
        userInteracting = parcel.readByte() != 0.toByte()
        entryOption = parcel.readString()
        selectedIndex = parcel.readInt()
        filePathToDownload = parcel.readString().toString()
        fileName = parcel.readString().toString()
        isAllSelected = parcel.readByte() != 0.toByte()
        searchText = parcel.readString().toString()
        largest = parcel.readDouble()
        currentUrl = parcel.readString().toString()
        sendByNotication = parcel.readByte() != 0.toByte()
        imageOfArtist = parcel.readString()
        shabadTitle = parcel.readString()
        urlOfShabad = parcel.readString()
        artistName = parcel.readString()
    }

    /**
     * Shows a Play/Download dialog for the tapped row. It builds its paths from the fileName
     * field, which the row click sets just before calling this.
     */
    private fun showBDialog(listOfShs: ArrayList<ShabadClass>, position : Int){
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.play_download, null)
        val play = alertLayout.findViewById<Button>(R.id.play)
        val download = alertLayout.findViewById<Button>(R.id.download)
        val filePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).toString() + "//" + "KathaGianiJangbirSingh" +
                "//" + AppConstants.returnTheekNameFile(fileName)
        Log.e(TAG, "onResume: filePath: " + filePath )
        // If a file already exists at the path built from AppConstants.returnTheekNameFile, the
        // Download button reads "Play Offline." instead.
        if(File(filePath).exists()){
            download.text = "Play Offline."
        }

        // Without a connection it only shows a toast. In both cases the dialog is then dismissed.
        play.setOnClickListener {
            // Plays the listed entries online from the tapped one, as a listing row does.
            val constants = AppConstants()
            if (constants.checkConnection(applicationContext)) {
                val urls = ArrayList<Samples.Sample>()
                for (sc in listOfShs) {
                    urls.add(Samples.Sample("i", sc.fileName, sc.getFileUrl(), "", ""))
                }
                // Resets the shared playlist manager and replaces Samples.audio with one sample
                // per listed row, so the player opens on the tapped position within this list.
                App.Singleton.getInstance().playlistManager.reset()
                Samples.audio = urls
                val intent = Intent(context, AudioPlayerActivity::class.java)
                intent.putExtra(ListingActivity.EXTRA_INDEX, position)
                intent.putExtra(ListingActivity.AUDIO_URL, listOfShs[position].getFileUrl())
                intent.putExtra(ListingActivity.TYPE_AUDIO, "LARIVAARa")
                startActivity(intent)
            } else {
                constants.centralToast(applicationContext, "Please connect to the internet.")
            }
            playDownlodDialog!!.dismiss()
        }
        // If storage permission is missing, it asks for it and starts nothing; the user has to tap
        // again after granting it. Otherwise, an existing "&"-stripped .mp3 file is handed to
        // SplashScreen through the "nameToPlay" preference, and a missing one is passed to
        // DownloadTest.
        download.setOnClickListener {
            // Below Android M neither branch runs, so a tap there only closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!AppConstants.isStorageGranted(context)) {
                    ActivityCompat.requestPermissions(
                        context as Activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        STORAGE_CODE
                    )
                } else {
                 val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "//" +
                            "KathaGianiJangbirSingh" + "//" + fileName.replace("&", "") + ".mp3"
                    Log.e(TAG, "onResume: filePath: " + filePath )
                    if(File(filePath).exists()){

                        editor!!.putString("nameToPlay", fileName.replace("&","") + ".mp3").commit()
                        startActivity(Intent(context, SplashScreen::class.java))
                    }else {
                        val intent = Intent(context, DownloadTest::class.java)
                        intent.putExtra(
                            "URL_TO_DOWNLOAD", listOfShs[position].getFileUrl()
                        )
                        intent.putExtra("NAME_FILE", AppConstants.returnTheekNameFile(fileName))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
            }
            // Closes the dialog after every tap, whichever branch ran.
            if(playDownlodDialog!!.isShowing){
                playDownlodDialog!!.dismiss()
            }

        }
        val alert = AlertDialog.Builder(context!!)
        alert.setView(alertLayout)
        playDownlodDialog = alert.create()
        playDownlodDialog!!.show()
    }
    /**
     * Sets the RecyclerView's bottom margin to the pixel size of R.dimen.bottom_margin, and
     * assigns the layout params back so that the change takes effect.
     */
    private fun setMarginBottomRecycler() {
        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        val left = resources.getDimensionPixelSize(R.dimen.bottom_margin)
        params.setMargins(
                params.marginStart,
                params.marginEnd,
                params.marginEnd,
                left)
        recyclerView.layoutParams = params
    }

    /**
     * Orders arrayList from the newest timestamp to the oldest. For example, comparing 9.0 with
     * 5.0 returns -1, so the 9.0 row comes first; equal timestamps return 0.
     */
    private fun sortList(){
        Collections.sort(arrayList, object : Comparator<ShabadClass> {
            override fun compare(s1: ShabadClass, s2: ShabadClass): Int {
                var result = 0
                if (s1.timestamp.toDouble() > s2.timestamp.toDouble()) {
                    result = -1
                } else if (s1.timestamp.toDouble() < s2.timestamp.toDouble()) {
                    result = 1
                }
                return result
            }
        })

    }
    /**
     * Inner class, so it reads and writes the activity's fileName, playedFiles, sharedPreferences
     * and editor directly.
     */
    inner class RecyclerAdapter(var listOfShs: ArrayList<ShabadClass>) : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>(), View.OnClickListener {

        private val inflater: LayoutInflater = LayoutInflater.from(applicationContext)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            Log.e(TAG, "onCreateViewHolder: ", )
            val view = inflater.inflate(R.layout.item_list_layout, parent, false)
            return MyViewHolder(view)
        }

        /**
         * Colours, icons, tap handling and striping are applied only when the name is longer than
         * 4 characters; the name text is set for every row.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            Log.e(TAG, "onBindViewHolder: postion: " + position)
            val sc = listOfShs[position]
            // Overwrites the shared fileName each time a row is drawn, so after scrolling it holds
            // the last row that was bound.
            fileName = sc.fileName
            if (sc.fileName.length > 4) {
                try {
                    if(playedFiles!!.contains(sc.fileName)) {
                        holder.name.setTextColor(Color.BLUE)
                    }else{
                        holder.name.setTextColor(Color.BLACK)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Shows the checked icon when the preferences hold true under this row's file URL.
                if(sharedPreferences!!.getBoolean(sc.fileUrl, false)){
                    holder.download.setImageResource(R.drawable.checked)
                }else{
                    holder.download.setImageResource(R.drawable.ic_baseline_cloud_download_24)
                }
                // This listener replaces the one MyViewHolder set on the download icon in its init
                // block.
                holder.download.setOnClickListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!AppConstants.isStorageGranted(context)) {
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                STORAGE_CODE
                            )
                        } else {
                            // Uses adapterPosition at tap time, so the row that is shown now is
                            // the one used even if the holder has been rebound.
                            fileName = listOfShs[holder.adapterPosition].fileName
                            val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "//" +
                                    "KathaGianiJangbirSingh" + "//" +
                                    fileName.replace("&", "") + ".mp3"
                            Log.e(TAG, "onResume: filePath: " + filePath )
                            // Ensures the KathaGianiJangbirSingh folder exists before the file check
                            // and the download.
                            makeDirectory()
                            // An existing file is opened through SplashScreen, with its name
                            // stored under "nameToPlay"; otherwise DownloadTest gets the URL and
                            // the "&"-stripped .mp3 name. FLAG_ACTIVITY_NEW_TASK is set on the
                            // download intent.
                            if(File(filePath).exists()){
                                editor!!.putString("nameToPlay", fileName.replace("&","") + ".mp3").commit()
                                startActivity(Intent(context, SplashScreen::class.java))
                            }else {
                                val intent = Intent(context, DownloadTest::class.java)
                                intent.putExtra(
                                    "URL_TO_DOWNLOAD", listOfShs[holder.adapterPosition].getFileUrl()
                                )
                                intent.putExtra("NAME_FILE", fileName.replace("&", "") + ".mp3")
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }
                        }
                    }
                }
                // Multiplies the icon colours by R.color.bookmarked to tint it.
                holder.download.setColorFilter(ContextCompat.getColor(applicationContext, R.color.bookmarked), PorterDuff.Mode.MULTIPLY)

                // Alternates the row background: positions 0, 2, 4 use even, and 1, 3, 5 use odd.
                if (position % 2 == 0) {
                    holder.layout.setBackgroundColor(resources.getColor(R.color.even))
                } else {
                    holder.layout.setBackgroundColor(resources.getColor(R.color.odd))
                }
            }
            // The name goes through AppConstants.returnTheekName and is then rendered as HTML.
            holder.name.text = Html.fromHtml(AppConstants.returnTheekName(sc.fileName))

        }



        override fun getItemCount(): Int {
            return listOfShs.size
        }

        override fun onClick(v: View) {
        }

        /**
         * Holds the row views and handles taps; the init block makes the holder the click listener
         * for play, download and the row layout.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var layout: LinearLayout = itemView.findViewById(R.id.layout)
            var name: TextView = itemView.findViewById(R.id.name)
            var icon: ImageView = itemView.findViewById(R.id.icon)
            var download: ImageView = itemView.findViewById(R.id.download)
            var play: ImageView = itemView.findViewById(R.id.play)

            /**
             * Every tap first needs a connection; without one it shows a toast and does nothing
             * else.
             */
            override fun onClick(view: View) {
                if (AppConstants().checkConnection(applicationContext)) {
                    when (view.id) {
                        R.id.layout -> {
                            // A name is recorded only once, and notifyItemChanged redraws the row
                            // so it turns blue.
                            if(!playedFiles!!.contains(listOfShs[adapterPosition].fileName)){
                                playedFiles!!.add(listOfShs[adapterPosition].fileName)
                            }
                            adapter!!.notifyItemChanged(adapterPosition)
                            filePathToDownload = listOfShs[adapterPosition].fileUrl

                            fileName = listOfShs[adapterPosition].fileName

                            // fileName has been set just before this call, so showBDialog builds
                            // its paths for the tapped row.
                            showBDialog(listOfShs,adapterPosition)
                        }
                        // Switches the row between NOT_LIKED and LIKED, saves "liked" or
                        // "notLiked" in the local database under the file URL, and redraws the
                        // row.
                        R.id.star -> {
                            if (listOfShs[position].isLiked == AppConstants().NOT_LIKED) {
                                listOfShs[position].setIsLiked(AppConstants().LIKED)
                                myDataBase!!.updateShabadLikeDislike(listOfShs[position].fileUrl, "liked")
                                val dh = DisplayHelper()
                                dh.name = listOfShs[position].fileName
                                dh.url = listOfShs[position].fileUrl
                                dh.setIsLiked(AppConstants().LIKED)
                            } else {
                                listOfShs[position].setIsLiked(AppConstants().NOT_LIKED)
                                val dh = DisplayHelper()
                                dh.name = listOfShs[position].fileName
                                dh.url = listOfShs[position].fileUrl
                                dh.setIsLiked(AppConstants().NOT_LIKED)
                                myDataBase!!.updateShabadLikeDislike(listOfShs[position].fileUrl, "notLiked")
                            }
                            notifyItemChanged(position)
                        }
                    }
                } else {
                    AppConstants().centralToast(applicationContext, "Please connect to the internet.")
                }
            }

            var typeName: String? = null
            /**
             * The download icon's listener set here stays in effect only for names of 4 characters
             * or fewer; for longer names, onBindViewHolder replaces it.
             */
            init {
                play.setOnClickListener(this)
                download.setOnClickListener(this)
                layout.setOnClickListener(this)
            }

        }


    }
    private fun returnUrl(trim: String): String {
        var trim = trim
        try {
            if (!trim.startsWith("http://")) {
                trim = "http://$trim"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return trim
    }
    /**
     * Creates the KathaGianiJangbirSingh folder under the public Downloads directory when it is
     * missing. mkdir creates only that last folder, and its result is logged; errors are printed
     * and ignored.
     */
    fun makeDirectory() {
        try {
            val filePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).toString() + "//" + "KathaGianiJangbirSingh" + "/"
            if (!File(filePath).exists()) {
                val wallpaperDirectory = File(filePath)
                val newDir = wallpaperDirectory.mkdir()
                Log.e(TAG, "makeDirectory: created directory: $newDir")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Writes the fields in the same order the parcel constructor reads them, with each Boolean
     * stored as one byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(whichSongListening)
        parcel.writeByte(if (shouldSetDuration) 1 else 0)
        parcel.writeByte(if (userInteracting) 1 else 0)
        parcel.writeString(entryOption)
        parcel.writeInt(selectedIndex)
        parcel.writeString(filePathToDownload)
        parcel.writeString(fileName)
        parcel.writeByte(if (isAllSelected) 1 else 0)
        parcel.writeString(searchText)
        parcel.writeDouble(largest)
        parcel.writeString(currentUrl)
        parcel.writeByte(if (sendByNotication) 1 else 0)
        parcel.writeString(imageOfArtist)
        parcel.writeString(shabadTitle)
        parcel.writeString(urlOfShabad)
        parcel.writeString(artistName)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
