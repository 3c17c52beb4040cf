/*
 * Builds a list of distinct category names from locally stored items. The local database is seeded
 * once from a bundled JSON asset. On the first run, with the preference flag unset, printData
 * parses "others.json" into DisplayHelper entries held in larivaarList. InsertionTask then stores
 * that list in preferences as JSON and inserts each entry into AppDatabase in the background; when
 * it finishes it sets the flag and calls nextStep. Later runs go straight to nextStep, which
 * gathers the stored items' types, sorts them and binds them to a RecyclerView whose rows open
 * ListingActivityOther for one type.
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

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.gson.Gson

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject

class ListingFolderActivity_Other : AppCompatActivity() {
    var firebaseDatabase: FirebaseDatabase? = null
    var mDatabase: DatabaseReference? = null


    var roboto: Typeface? = null
    var entryOption: String? = null
    var adapter: RecyclerAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    var arrayList: ArrayList<ShabadClass>? = null
    var myTopPostsQuery2: Query? = null
    var progressDialog: ProgressDialog? = null
    var allList: ArrayList<ShabadClass>? = null
    var context: Context? = null

    var uniqueTypes: ArrayList<String>? = null

    var dialog: ProgressDialog? = null
    var larivaarList: ArrayList<DisplayHelper>? = null
    var myDataBase: AppDatabase? = null
    private var selectedIndex: Int = 0
    var radioGroup: RadioGroup? = null
    var radioList: ArrayList<DisplayHelper>? = null
    var larivaarKatha: ArrayList<DisplayHelper>? = null
    private val filePathToDownload = ""
    private val fileName = ""

    var arrayItems: ArrayList<DisplayHelper> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.listing_folder)
        context = this

        roboto = Typeface.createFromAsset(getAssets(), "roboto.ttf")
        arrayList = ArrayList()
        larivaarList = ArrayList()

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        editor = sharedPreferences!!.edit()


        // Both getters are called once here so the database is opened before nextStep or
        // InsertionTask query or insert.
        myDataBase = AppDatabase(applicationContext, "ApplicationNew5.db", null, 4)
        myDataBase!!.readableDatabase
        myDataBase!!.writableDatabase


        // The bundled list is parsed and stored locally only once
        if (!sharedPreferences!!.getBoolean("OTHERS_KATHA_SAVEDa", false)) {
            printData()

        } else {
            nextStep()
        }
    }

    /**
     * Must run on the main thread because it binds views; it is called from onCreate and from
     * InsertionTask.onPostExecute, both of which run there.
     */
    private fun nextStep() {
        uniqueTypes = ArrayList()
        allList = ArrayList()
        allList = myDataBase!!.shabadsOther

        // Keeps the first occurrence of each type by checking contains, so types [B, A, B] become
        // [B, A] here and [A, B] after sorting.
        for (sc in allList!!) {
            // The loop body only runs when allList has at least one element, so index 0 exists
            // whenever this line logs.
            Log.e(TAG, "onCreate: ::::: " + allList!![0].type)

            if (!uniqueTypes!!.contains(sc.type)) {
                uniqueTypes!!.add(sc.type)

                Log.e(TAG, "nextStep: " + uniqueTypes + "[0]")


            }
        }
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(uniqueTypes!!)
        Log.e(TAG, "onCreate: size of alllist: " + allList!!.size)
        // entryOption is read from the launching intent but is only logged in this class.
        entryOption = intent.getStringExtra("keyword")

        Log.e(TAG, "onCreate: entry option:" + entryOption)
        mLinearLayoutManager = LinearLayoutManager(applicationContext)


        // The adapter counts rows from listOfShs but binds text from uniqueTypes; both refer to
        // the same list object here.
        adapter = RecyclerAdapter(uniqueTypes!!)
        // The list starts fully transparent and animates alpha up by 1, fading in to fully opaque.
        findViewById<RecyclerView>(R.id.recyclerView)!!.alpha = 0f
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)!!.animate().alphaBy(1f)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = mLinearLayoutManager
    }

    /**
     * The popup is always anchored to R.id.menuP, whatever view is passed in. The listener returns
     * true for every item, including ids it does not handle.
     */
    fun showPopMenu(view: View) {

        val popup = PopupMenu(context!!, findViewById<View>(R.id.menuP))

        popup.menuInflater.inflate(R.menu.main_menu, popup.getMenu())
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.rateStar -> {
                    AppConstants().packageOnPlayStore(applicationContext, AppConstants().PACKAGE_NAME)


                }
                R.id.logoff -> {
                    stopService(Intent(applicationContext, MediaService::class.java))
                    finishAffinity()

                }
                R.id.share -> {
                    AppConstants().shareAppp(applicationContext)

                }
                R.id.app -> {
                    AppConstants.gmail(this@ListingFolderActivity_Other)

                }
            }
            true
        }
        popup.show()

    }

    /**
     * Example: "ang 5 & more" is capitalized to "Ang 5 & more", loses "&" to give "Ang 5  more",
     * then becomes "<b>Ang</b> 5  more". Lowercasing turns that into "<b>ang</b> 5  more".
     * Uppercasing the first character leaves "<" unchanged, so the result is "<b>ang</b> 5
     * more.mp3".
     */
    fun returnTheekName(fileName: String?): String {
        val capitalized = StringUtils.capitalize(fileName)
        val withoutAmpersands = capitalized.replace("&", "")
        val withBoldAng = withoutAmpersands.replace("Ang", "<b>Ang</b>")
        val lower = withBoldAng.toLowerCase(Locale.getDefault())
        val name: String

        try {
            // For an empty name, substring(0, 1) throws, and the catch below returns "".
            name = lower.substring(0, 1).toUpperCase(Locale.getDefault()) + lower.substring(1)
            return "$name.mp3"
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    fun finishIt(view: View) {
        this.finish()
    }


    /**
     * myDataBase is assigned in onCreate before either branch runs, so it is set by the time this
     * close is reached.
     */
    override fun onDestroy() {
        super.onDestroy()
        myDataBase!!.close()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Handled items still fall through to the superclass result rather than returning true
     * themselves.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.rateStar -> {
                AppConstants().packageOnPlayStore(applicationContext, AppConstants().PACKAGE_NAME)
            }
            R.id.logoff -> {
                stopService(Intent(applicationContext, MediaService::class.java))
                finishAffinity()

            }
            R.id.share -> {
                AppConstants().shareAppp(applicationContext)

            }
            R.id.app -> {
                AppConstants.gmail(this@ListingFolderActivity_Other)

            }



        }


        return super.onOptionsItemSelected(item)
    }


    inner class RecyclerAdapter(var listOfShs: ArrayList<String>) : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>(),
        View.OnClickListener {


        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(applicationContext)


        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
            Log.e(TAG, "onCreateViewHolder: ")
            val view = inflater.inflate(R.layout.folder_view, parent, false)
            return MyViewHolder(view)
        }

        /**
         * Row colours alternate by position: position 0 uses R.color.even, position 1 uses
         * R.color.odd, and so on.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            Log.e(TAG, "onBindViewHolder: postion: $position"
            )
            holder.name.setText(uniqueTypes!!.get(position))
            holder.name.setTypeface(roboto)
            if (position % 2 == 0) {
                holder.layout.setBackgroundColor(this@ListingFolderActivity_Other.getResources().getColor(R.color.even))

            } else {

                holder.layout.setBackgroundColor(this@ListingFolderActivity_Other.getResources().getColor(R.color.odd))
            }

        }


        override fun getItemCount(): Int {
            return listOfShs.size
        }

        override fun onClick(v: View) {


        }



        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var name: TextView
            var typeName: String? = null
            var layout: LinearLayout
            var icon: ImageView

            /**
             * Nothing happens when AppConstants().checkConnection returns false. Only the
             * R.id.layout view is acted on. adapterPosition is read at click time, so the type
             * sent is the one currently shown in that row.
             */
            override fun onClick(v: View) {
                val id = v.id

                if (AppConstants().checkConnection(this@ListingFolderActivity_Other.applicationContext)) {

                    if (id == R.id.layout) {
                        val intent = Intent(this@ListingFolderActivity_Other, ListingActivityOther::class.java)
                        // The extra has the form "FOLDER_LARIVAAR&&<type>"; for type "Katha" it is
                        // "FOLDER_LARIVAAR&&Katha".
                        intent.putExtra("keyword", "FOLDER_LARIVAAR" + "&&" + uniqueTypes!!.get(adapterPosition))
                        this@ListingFolderActivity_Other.startActivity(intent)


                    }

                }
            }

            init {
                layout = itemView.findViewById(R.id.layout)
                name = itemView.findViewById(R.id.name)
                icon = itemView.findViewById(R.id.icon)
                layout.setOnClickListener(this)

            }
        }
    }

    fun geTNew(view: View) {


    }


    /**
     * Expects larivaarList to be filled by printData before execute. onPreExecute shows its own
     * dialog while printData's progressDialog is still showing.
     */
    private inner class InsertionTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = ProgressDialog(this@ListingFolderActivity_Other.context)
            dialog!!.setMessage("Getting new Audios (If any)...\nPlease wait")
            dialog!!.setCancelable(false)
            dialog!!.show()
        }

        override fun doInBackground(vararg params: String): String? {
            this@ListingFolderActivity_Other.setList("stringKathaData", larivaarList)
            progressDialog!!.dismiss()


            // Each entry is inserted separately, so an exception on one entry is logged and the
            // loop moves on to the next.
            for (i in larivaarList!!.indices) {

                val helper = larivaarList!![i]
                Log.e(TAG, "onDataChange: now radio no: " + i + " title: " + helper.name + "and link : " + helper.url)

                try {
                    val model = DisplayHelper()


                    // Leading and trailing control and space characters are trimmed and
                    // underscores become spaces, so " Ang_1 " is stored as "Ang 1".
                    model.name = helper.name.trim({ it <= ' ' }).replace("_", " ")
                    model.type = helper.type.trim({ it <= ' ' })
                    model.url = returnUrl(helper.url.trim({ it <= ' ' }))
                    // Each seeded item starts in the not-liked state.
                    model.isLiked = AppConstants().NOT_LIKED

                    myDataBase!!.insertShabadOther(model)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "onDataChange: exception by localdb:$e")

                }

            }


            return null
        }


        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            progressDialog!!.setMessage("Fetching : " + values[0])
        }

        /**
         * The flag is only saved after every insert has been attempted. If the process ends
         * earlier, the next launch repeats the seeding.
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            editor!!.putBoolean("OTHERS_KATHA_SAVEDa", true)
            editor!!.apply()
            // nextStep runs before the dialog is dismissed, so the list is already bound when the
            // dialog closes.
            nextStep()


            dialog!!.dismiss()
        }


    }

    /**
     * Gson serializes the whole list to one JSON string. A null list becomes the text "null".
     */
    fun <T> setList(key: String?, list: List<T>?) {

        val gson = Gson()
        val json = gson.toJson(list)

        set(key, json)
    }

    /**
     * Also sets "GOTiT" to true on every call. commit writes synchronously, and here it is called
     * from doInBackground, off the main thread.
     */
    operator fun set(key: String?, value: String?) {

        editor!!.putString(key, value)
        editor!!.putBoolean("GOTiT", true)

        editor!!.commit()
    }

    /**
     * If loading or parsing throws, the error is only logged; no task is started, so the progress
     * dialog stays up and nextStep is not called.
     */
    fun printData() {
        Log.e(TAG, "printData: check")
        progressDialog = ProgressDialog(this@ListingFolderActivity_Other)
        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        try {

            val stringKathaData = AppConstants().loadKathaFromJson(this, "others.json")
            Log.e(TAG, "printData: checking load")


            // Appends to the list created in onCreate rather than replacing it.
            larivaarList!!.addAll(getListByParsingJson(stringKathaData))
            Log.e(TAG, "printData: checking laarivarr")

            InsertionTask().execute()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "setList: error due to : $e")


        }

    }

    /**
     * Expects a top-level object holding an "e_larivaar" object whose values each have name, url,
     * type and timestamp fields; the entry keys themselves are discarded. For
     * {"e_larivaar":{"k":{"name":"A","url":"u","type":"T","timestamp":1}}} the result is one
     * DisplayHelper("A", "u", 1.0, "T", "0"). A missing field makes getString or getDouble throw
     * JSONException.
     */
    @Throws(JSONException::class)
    fun getListByParsingJson(content: String): ArrayList<DisplayHelper> {
        Log.e(TAG, "getListByParsingJson: checking Json")
        // The arrayItems field is replaced on each call, so the returned list only holds this
        // call's entries.
        arrayItems = ArrayList()

        val jsonObject = JSONObject(content)
        val jsonObjectData = jsonObject.getJSONObject("e_larivaar")
        val all_folders_keys = jsonObjectData.keys()

        while (all_folders_keys.hasNext()) {
            var key = all_folders_keys.next()

            Log.e(TAG, "getListByParsingJson: checking json1")
            // Each value is rebuilt as a JSONObject from its string form before its fields are
            // read.
            val details = JSONObject(jsonObjectData[key].toString())
            val name = details.getString("name")
            Log.e(TAG, "getListByParsingJson:cheking name $name")
            val url = details.getString("url")
            val type = details.getString("type")
            val timeStamp = details.getDouble("timestamp")
            arrayItems.add(DisplayHelper(name,url, timeStamp, type,"0"))

        }
        return arrayItems
    }



    /**
     * Returns the trimmed URL unchanged.
     */
    private fun returnUrl(trim: String): String {
        return trim

    }

    companion object {


        private const val TAG = "Listing"
    }

}
