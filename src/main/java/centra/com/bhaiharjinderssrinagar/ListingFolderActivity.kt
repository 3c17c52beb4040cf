/*
 * Shows the distinct "type" values of the shabads stored in a local database as a list of "Ang
 * ..." rows, and opens ListingActivity for the tapped one. On the first launch the "LARIVAARa"
 * preference is false, so printData parses a bundled JSON asset into DisplayHelper items.
 * InsertionTask then saves those items as JSON in shared preferences and inserts each one into the
 * database in the background. Its onPostExecute sets the flag and calls nextStep. Later launches
 * call nextStep directly. The options menu and the popup menu offer the same AppConstants actions
 * and an exit.
 */
package centra.com.bhaiharjinderssrinagar

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import centra.com.bhaiharjinderssrinagar.db.AppDatabase
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service.MediaService
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants

import com.google.gson.Gson

import java.util.Locale

import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject

class ListingFolderActivity : AppCompatActivity() {

    /**
     * Replaced by the database contents in nextStep. It is the source from which uniqueTypes is
     * built.
     */
    var allList = ArrayList<ShabadClass>()
    lateinit var myDataBase: AppDatabase
    var entryOption: String? = null
    lateinit var adapter: RecyclerAdapter
    lateinit var context: Context
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var roboto: Typeface
    lateinit var progressDialog: ProgressDialog
    var radioGroup: RadioGroup? = null
    lateinit var arrayList: ArrayList<ShabadClass>
    lateinit var larivaarList: ArrayList<DisplayHelper>


    private var selectedIndex = 0
    /**
     * Distinct non-null types in order of first appearance. The adapter holds this same list
     * instance as listOfShs.
     */
    lateinit var uniqueTypes :ArrayList<String>
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private val fileName = ""
    private val filePathToDownload = ""
    /**
     * Reassigned on every call to getListByParsingJson, so it only ever holds the most recent
     * parse.
     */
    var arrayItems: ArrayList<DisplayHelper> = ArrayList()
    lateinit var dialog :ProgressDialog

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.listing_folder)

        context = this
        roboto = Typeface.createFromAsset(this.assets, "roboto.ttf")
        arrayList = java.util.ArrayList<ShabadClass>()
        larivaarList = ArrayList()

        // Prepare local database
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences.edit()
        // Opens the database file under this name at version 4. The same handle is used for reads
        // in nextStep and inserts in InsertionTask, and it is closed in onDestroy.
        myDataBase = AppDatabase(applicationContext, "ApplicationNew5.db", null, 4)
        myDataBase.getReadableDatabase()
        myDataBase.getWritableDatabase()


        // The flag is set only after InsertionTask finishes. If the process ends before that, the
        // JSON import runs again on the next launch.
        if (!sharedPreferences.getBoolean("LARIVAARa", false)) {
            printData()
        } else {
            nextStep()
        }
    }

    private fun nextStep() {
        uniqueTypes = ArrayList()
        allList = myDataBase.shabads
        for (i in allList.indices) {
            Log.e(
                TAG,
                "onCreate: title: " + allList.get(i).getFileName() + "\t" + allList.get(i).getType()
            )
        }
        // Deduplicates types with a linear contains check. For example, types "1", "2", "1" and
        // null give ["1", "2"].
        for (shabadClass in allList
        ) {
            Log.e(
                TAG,
                "onCreate: ::::: " + shabadClass.getType()
            )

            if (shabadClass.getType() != null) {
                if (uniqueTypes.contains(shabadClass.getType())) {
                } else {
                    uniqueTypes.add(shabadClass.getType())
                }
            }
        }
        entryOption = intent.getStringExtra("keyword")
        mLinearLayoutManager = LinearLayoutManager(applicationContext)
        adapter = RecyclerAdapter(uniqueTypes)
        // The list starts fully transparent, and alphaBy(1f) fades it in to full opacity.
        findViewById<RecyclerView>(R.id.recyclerView)!!.alpha = 0f
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)!!.animate().alphaBy(1f)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = mLinearLayoutManager
    }





    /**
     * The view argument is not used. The popup is always anchored to R.id.menuP, and unlike the
     * options menu, its logoff does not stop MediaService.
     */
    fun showPopMenu(view: View) {
        val popupMenu = PopupMenu(context, findViewById<View>(R.id.menuP))
        popupMenu.menuInflater.inflate(R.menu.main_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.logoff -> finishAffinity()
                R.id.share -> AppConstants().shareAppp(applicationContext)
                R.id.rateStar -> AppConstants().packageOnPlayStore(
                    applicationContext,
                    AppConstants().PACKAGE_NAME
                )

                R.id.app -> AppConstants.gmail(this@ListingFolderActivity)
            }
            true
        }
        popupMenu.show()
    }


    /**
     * The input is capitalised, "&" is removed and "Ang" is bolded, then the result is lowercased
     * and its first character uppercased. For example, "ang 5 & x" becomes "<b>ang</b> 5  x.mp3",
     * because "<" has no uppercase form and the tag is lowercased again. An empty input makes
     * substring throw, which is caught, so "" is returned.
     */
    fun returnTheekName(fileName: String?): String {
        var name = StringUtils.capitalize(fileName)
        name = name.replace("&", "")
        name = name.replace("Ang", "<b>Ang</b>")
        name = name.lowercase(Locale.getDefault())
        var result = ""
        try {
            result = name.substring(0, 1).uppercase(Locale.getDefault()) + name.substring(1) + ".mp3"

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun finishIt(view: View?) {
        finish()
    }

    /**
     * Releases the database opened in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        myDataBase.close()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Logoff stops MediaService before finishAffinity closes every activity in this task.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.share -> AppConstants().shareAppp(applicationContext)
            R.id.rateStar -> AppConstants().packageOnPlayStore(
                applicationContext,
                AppConstants().PACKAGE_NAME
            )

            R.id.app -> AppConstants.gmail(this@ListingFolderActivity)
            R.id.logoff -> {
                stopService(Intent(applicationContext,MediaService::class.java))
                finishAffinity()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lists one row per distinct type. Row taps are handled by MyViewHolder, not by the adapter's
     * own empty onClick.
     */
    inner class RecyclerAdapter(var listOfShs: ArrayList<String>) :
        RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>(),
        View.OnClickListener {
        private val inflater= LayoutInflater.from(applicationContext)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerAdapter.MyViewHolder {
            Log.e(TAG, "onCreateViewHolder: ", )

            val view = inflater.inflate(R.layout.folder_view,parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder:RecyclerAdapter.MyViewHolder, position: Int) {
            Log.e(TAG, "onBindViewHolder: postion: "+position )

            // Reads uniqueTypes rather than listOfShs. The two are the same list because nextStep
            // passes uniqueTypes to the constructor.
            holder.name.setText("Ang "+uniqueTypes[position])
            holder.name.setTypeface(roboto)
            // Alternates the even and odd background colours, so row 0 is even, row 1 is odd, and
            // so on.
            if(position %2==0){
                holder.layout.setBackgroundColor(resources.getColor(R.color.even))
            }else{
                holder.layout.setBackgroundColor(resources.getColor(R.color.odd))
            }
        }

        override fun getItemCount(): Int {
            return listOfShs.size
        }

        override fun onClick(v: View) {}
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var typeName:String?=null
            var layout:LinearLayout = itemView.findViewById(R.id.layout)
            var name:TextView = itemView.findViewById(R.id.name)
            var icon:ImageView=itemView.findViewById(R.id.icon)
            init {
                layout.setOnClickListener(this)
            }
            override fun onClick(view: View) {
                // A tap does nothing unless checkConnection reports a connection.
                if (AppConstants().checkConnection(applicationContext)) {
                    when (view.id) {
                        R.id.layout -> {
                            var intent =
                                Intent(this@ListingFolderActivity, ListingActivity::class.java)
                            // The keyword joins a fixed prefix and the type with "&&". For
                            // example, type "12" gives "FOLDER_LARIVAAR&&12".
                            intent.putExtra("keyword", "FOLDER_LARIVAAR&&"+uniqueTypes[adapterPosition])
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a blocking dialog, loads the asset and parses it, then starts InsertionTask. Parsing
     * happens on the main thread before the task starts.
     */
    fun printData() {
        Log.e(TAG, "printData: check")
        progressDialog = ProgressDialog(this)

        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
        try {
            val loadKathaFromJson = AppConstants().loadKathaFromJson(this, "jangbirJi.json")
            larivaarList.addAll(getListByParsingJson(loadKathaFromJson))
            InsertionTask().execute()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "setList: error due to : $e")
        }
    }

    /**
     * Expects a top-level "e_larivaar" object whose values are objects carrying name, url, type
     * and a numeric timestamp. A missing field throws JSONException, which propagates to
     * printData. Key iteration order decides the order of the resulting list.
     */
    @Throws(JSONException::class)
    fun getListByParsingJson(content: String): ArrayList<DisplayHelper> {
        arrayItems = ArrayList()
        val larivaarObject = JSONObject(content).getJSONObject("e_larivaar")
        val keys = larivaarObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Each value is re-parsed from its string form into a separate JSONObject.
            val entry = JSONObject(larivaarObject.get(key).toString())
            val name = entry.getString("name")
            Log.e(TAG, "getListByParsingJson:cheking name $name")
            val url = entry.getString("url")
            val type = entry.getString("type")
            val timestamp = entry.getDouble("timestamp")
            arrayItems.add(DisplayHelper(name, url, timestamp, type, "0"))
        }
        return arrayItems
    }

    /**
     * Serialises the list with Gson and stores the JSON string under the given key.
     */
    fun <T> setList(key: String?, list: List<T>?) {
        val json = Gson().toJson(list)
        set(key, json)
    }

    /**
     * Always sets "GOTiT" together with the value. commit writes synchronously, so the data is on
     * disk before the insert loop starts.
     */
    fun set(key: String?, value: String?) {
        editor.putString(key, value)
        editor.putBoolean("GOTiT", true)
        editor.commit()
    }


    /**
     * Runs the database import off the main thread. It then finishes on the main thread by marking
     * the import done and building the list.
     */
    private inner class InsertionTask : AsyncTask<String?, String?, String?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // A second dialog, separate from progressDialog, stays up until onPostExecute.
            dialog = ProgressDialog(context)
            dialog.setMessage("Getting audios...\nPlease wait")
            dialog.setCancelable(false)
            dialog.show()
        }

        override fun onProgressUpdate(vararg values: String?) {
            super.onProgressUpdate(*values)
            progressDialog!!.setMessage("Fetching : " + values[0])
        }

        override fun doInBackground(vararg params: String?): String? {
            // Saves the whole parsed list under "stringKathaData" before any database row is
            // written.
            setList("stringKathaData", larivaarList)
            progressDialog!!.dismiss()
            for (i in larivaarList.indices) {
                val currentAudio = larivaarList[i]
                Log.e(
                    TAG, "onDataChange: now radio no: " + i + " title: " + currentAudio.getName()
                            + "and link : " + currentAudio.getUrl()
                )
                try {
                    val config = DisplayHelper()
                    // Trims leading and trailing characters at or below a space, then turns
                    // underscores into spaces. For example, " Ang_5 " becomes "Ang 5".
                    config.setName(("" + currentAudio.getName().trim { it <= ' ' }).replace("_", " "))
                    config.setType(currentAudio.getType().trim { it <= ' ' })
                    config.setUrl(returnUrl(currentAudio.getUrl().trim { it <= ' ' }))
                    // Every imported row starts as not liked.
                    config.setIsLiked(AppConstants().NOT_LIKED)
                    myDataBase.insertShabad(config)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "onDataChange: exception by localdb:$e")
                }

            }
            return null
        }

        /**
         * Sets the flag with apply before nextStep reads the database, which holds the rows just
         * inserted.
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            editor.putBoolean("LARIVAARa", true)
            editor.apply()
            nextStep()
            dialog.dismiss()


        }
    }

    /**
     * Returns its argument unchanged.
     */
    private fun returnUrl(trim: String): String {
        return trim
    }

    companion object {

        /**
         * Log tag shared by this activity, its adapter and InsertionTask.
         */
        private const val TAG = "Listing"
    }



}
