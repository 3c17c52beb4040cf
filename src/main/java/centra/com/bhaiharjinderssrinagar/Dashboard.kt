/*
 * Shows a full-screen menu with a shaking star image, and its click handlers open ListingActivity
 * with a "keyword" extra, ListingFolderActivity, or DashboardSecond. Each handler builds a fresh
 * Intent, so the screens pass data only through these extras. When the activity is started with
 * the vipPerson extra set to true, onCreate draws a random number and immediately launches
 * ListingActivity with a keyword chosen by that number.
 */
package centra.com.bhaiharjinderssrinagar

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants
import java.util.Random

class Dashboard : AppCompatActivity() {
    var star:ImageView?=null
    var fontt: Typeface? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws; here it
        // drops the title bar, and the flags make the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_dashboard)

        star=findViewById(R.id.star)
        val context: Context = this
        // The shake animation is loaded with the activity as context and started on the star view,
        // which findViewById must have found, or the !! throws.
        val an = AnimationUtils.loadAnimation(context, R.anim.shake)
        star!!.startAnimation(an)
       // The default is false, so a plain launch shows only the menu; only a caller that sets
       // vipPerson to true triggers the random jump.
       if (intent.getBooleanExtra("vipPerson", false)){

           // Gives an int from 1 to 5 inclusive; for example, nextInt(5) returning 2 gives lot 3,
           // which sends the single-space keyword.
           val lot = getRandomNumberInRange(1, 5)
           Log.e(TAG, "onCreate: lot: " + lot)

           // Lots 1 and 4 map to "angla", 2 and 5 to "anji", and 3 to a single space, so the five
           // values split 2:2:1.
           when (lot) {
               0 -> {
                   val intent = Intent(this, ListingActivity::class.java)
                   intent.putExtra("", "52")
                   startActivity(intent)
               }
               1,4 -> {
                   val intent = Intent(this, ListingActivity::class.java)
                   intent.putExtra("keyword", "angla")
                   startActivity(intent)
               }
               2,5 -> {
                   val intent = Intent(this, ListingActivity::class.java)
                   intent.putExtra("keyword", "anji")
                   startActivity(intent)
               }
               3 -> {
                   val intent = Intent(this, ListingActivity::class.java)
                   intent.putExtra("keyword", " ")
                   startActivity(intent)
               }
           }
       }

    }

    /**
     * Creates two AppConstants instances, one to call packageOnPlayStore and one to read
     * PACKAGE_NAME, and passes the application context.
     */
    fun rateStar(view: View) {
        val af = AppConstants()
        af.packageOnPlayStore(applicationContext, AppConstants().PACKAGE_NAME)
    }
    /**
     * Keyword strings reach ListingActivity exactly as written; some end in a slash ("ardas/",
     * "25jaitsrivaar/") and some do not.
     */
    fun ardas(view: View) {

        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", "ardas/")
        startActivity(intent)

    }

    fun kalyug(view: View) {

        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", "kalyug")
        startActivity(intent)

    }

    fun japjiSahib(view: View) {

        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", "24_japjisahib")
        startActivity(intent)

    }

    /**
     * Unlike the keyword handlers, this starts ListingFolderActivity with no extras.
     */
    fun larivaar(view: View) {
        startActivity(Intent(this, ListingFolderActivity::class.java))
    }

    fun other(view: View) {
        startActivity(Intent(this, DashboardSecond::class.java))
    }

    override fun onStop() {
        super.onStop()
    }

    fun jaitsri(view: View) {
        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", "25jaitsrivaar/")
        startActivity(intent)
    }


    companion object {
        private const val TAG = "Dashboard"
        /**
         * require throws IllegalArgumentException when min >= max; otherwise nextInt(max - min +
         * 1) yields 0..max-min, and adding min makes both ends inclusive.
         */
        private fun getRandomNumberInRange(min: Int, max: Int): Int {
            require(min < max) { "max must be greater than min" }
            val r = Random()
            return r.nextInt(max - min + 1) + min
        }
    }
}
