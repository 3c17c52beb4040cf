/*
 * Shows a three-column staggered grid of image thumbnails read from a bundled gallery.json asset,
 * and opens a tapped image in ViewImage. onCreate measures the screen, creates the lists and calls
 * printData. printData shows a blocking progress dialog, loads the asset through AppConstants,
 * parses it into fullList and then calls init. init dismisses the dialog, copies fullList into
 * imageSplashList and attaches the adapter. The adapter and its view holders read imageSplashList
 * and the activity's width and height fields, and a tap sends every pic URL plus the tapped index
 * to ViewImage.
 */
package centra.com.bhaiharjinderssrinagar

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants

import com.bumptech.glide.Glide
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import org.json.JSONException
import org.json.JSONObject

class Gallery : AppCompatActivity() {
    lateinit var arrayList: ArrayList<String>
    private lateinit var staggeredGridLayoutManager: StaggeredGridLayoutManager
    /**
     * Screen size in pixels, set by screenSizes; onBindViewHolder divides these to size each cell,
     * so they stay 0 until it runs.
     */
    var width = 0
    var height = 0
    var tabe = "gallery"
    var adapter: RecyclerAdapter? = null
    var arrayItems = ArrayList<AmritVarkhaObject>()
    lateinit var mainTypes: ArrayList<String>
    var firebaseDatabase: FirebaseDatabase? = null
    var mDatabase: DatabaseReference? = null
    lateinit var fullList: ArrayList<AmritVarkhaObject>
    lateinit var imageSplashList: ArrayList<AmritVarkhaObject>
    /**
     * Created in printData and dismissed only in init, which runs only after the JSON loads and
     * parses.
     */
    lateinit var progressDialog: ProgressDialog
    var context: Context? = null
    /**
     * Rebuilt from imageSplashList on every tap, so the array sent to ViewImage follows grid
     * order.
     */
    lateinit var uniqueList: ArrayList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.gallery)
        ButterKnife.bind(this)
        uniqueList = ArrayList()

        // Runs before printData so the sizes are known before any cell is bound.
        screenSizes()
        arrayList = ArrayList()
        mainTypes = ArrayList()
        fullList = ArrayList()
        imageSplashList = ArrayList()
        printData()
    }


    fun printData() {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        try {
            val json: String = AppConstants().loadKathaFromJson(this, "gallery.json")
            // If loading or parsing throws, the catch below only logs it, init is skipped, and the
            // grid gets no adapter while the dialog keeps showing.
            fullList.addAll(getListByParsingJson(json))
            init()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "setList: error due to : $e")
        }
    }

    @Throws(JSONException::class)
    fun getListByParsingJson(content: String): ArrayList<AmritVarkhaObject> {
        // A fresh list on every call, so an earlier returned list is never appended to.
        arrayItems = ArrayList()
        var jsonObj = JSONObject(content)

        // Expects an object under "pics" whose values are objects with string fields mainType,
        // pic, subType and thumbnail; a missing one makes getJSONObject or getString throw
        // JSONException. Item order follows the keys iterator.
        jsonObj = jsonObj.getJSONObject("pics")
        val keys = jsonObj.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            // Each value is turned back into text and parsed again as its own JSONObject.
            val json = JSONObject(jsonObj.get(key).toString())
            val mainType = json.getString("mainType")
            val pic = json.getString("pic")
            val subType = json.getString("subType")
            val thumbnail = json.getString("thumbnail")

            arrayItems.add(AmritVarkhaObject(mainType, pic, subType, thumbnail))
        }
        return arrayItems

    }

    private fun init() {

        progressDialog.dismiss()
        adapter = RecyclerAdapter()
        // Cleared first so a repeated call doesn't duplicate entries; every fullList item is then
        // copied in order, so the grid shows all parsed pictures.
        imageSplashList.clear()
        run {
            var i = 0
            val size = fullList.size
            while (i < size) {
                imageSplashList.add(fullList.get(i))
                i++
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)

        staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.setVisibility(View.VISIBLE)
        // Starts fully transparent; alphaBy(1.0f) below then fades it in to full opacity.
        recyclerView.setAlpha(0f)
        recyclerView.setAdapter(adapter)
        recyclerView.animate().alphaBy(1.0f)
        recyclerView.setLayoutManager(staggeredGridLayoutManager)
    }

    inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>(), View.OnClickListener {

        private val inflater = LayoutInflater.from(applicationContext)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            Log.e(TAG, "onCreateViewHolder: ")
            val view = inflater.inflate(R.layout.mehandi_item_new, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Cells are bound by index into imageSplashList, the same list getItemCount counts.
            val item = imageSplashList.get(position)

            // Each cell takes a third of the screen width and a fifth of its height
            val params = LinearLayout.LayoutParams(width / 3, height / 5)
            params.gravity = Gravity.CENTER
            holder.image.setLayoutParams(params)
            // The decoded bitmap matches the view size: on a 1080 by 1920 screen both are 360 by
            // 384 pixels. A failed load shows the share drawable.
            Glide.with(applicationContext)
                    .load(item.thumbnail)
                    .error(R.drawable.share)
                    .override(width / 3, height / 5)
                    .centerCrop()
                    .into(holder.image)
        }


        override fun getItemCount(): Int {
            return imageSplashList.size
        }

        /**
         * Does nothing; image taps reach MyViewHolder, which registers itself as the image's
         * listener.
         */
        override fun onClick(v: View) {

        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            lateinit var image: ImageView
            var like: ImageView? = null
            var share: ImageView? = null
            var typeName: String? = null

            init {
                image = itemView.findViewById(R.id.image)
                // The holder itself handles clicks on its image.
                image.setOnClickListener(this)

            }

            override fun onClick(view: View) {

                uniqueList.clear()
                for (i in 0 until imageSplashList.size) {
                    uniqueList.add(imageSplashList.get(i).pic)
                }

                val intent = Intent(this@Gallery, ViewImage::class.java)
                val bundle = Bundle()
                val strings = uniqueList.toTypedArray()
                bundle.putStringArray("list", strings)
                // Joins the typMain extra of the launching intent with the subType of the first
                // list item, not the tapped one; a missing extra turns into the text "null".
                val heading = getIntent().getStringExtra("typMain").toString() + " > " + imageSplashList.get(0).subType
                bundle.putString("style", heading)
                // position is this holder's adapter position, so strings[position] is the tapped
                // picture's URL and idImage is its index in list.
                intent.putExtra("img", strings[position])
                intent.putExtra("idImage", position)
                intent.putExtras(bundle)
                startActivity(intent)


            }
        }
    }

    fun screenSizes() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        width = displayMetrics.widthPixels
        Log.e(TAG, "screenSizes: width height" + width + "height " + height)
    }

    companion object {

        private val TAG = "BottomNavig"
    }
}
