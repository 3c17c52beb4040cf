/*
 * Runs the main full-screen menu and plays the raw backgroundmusic track through one MediaPlayer,
 * with an ImageView acting as its play/pause toggle. The player starts in onCreate, is paused in
 * onStop and released in onDestroy, and the toggle is hidden when the track completes. The other
 * click handlers open Dashboard, Gallery, MainActivity, or ListingActivity with a blank keyword,
 * view a URL taken from resources, or compose an email. Every lifecycle and click method
 * dereferences mediaPlayer and play with !!, so onCreate must set both before anything else uses
 * them.
 */
package centra.com.bhaiharjinderssrinagar

import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants
import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.MainActivity
import java.util.Random

class DashboardMain : AppCompatActivity() {
    var play: ImageView? =null
    var fontt: Typeface? = null
    var mediaPlayer: MediaPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_dashboard_main)
        play = findViewById(R.id.play)
        // MediaPlayer.create returns a player that is already prepared, so start() can follow
        // directly; create returns null if it fails, and the !! then throws.
        mediaPlayer = MediaPlayer.create(this,R.raw.backgroundmusic)
        mediaPlayer!!.start()

        // Right after start(), isPlaying is normally true, so the pause icon shows; the pla icon
        // appears only if playback did not begin.
        val playBtn : Int
        playBtn= if (mediaPlayer!!.isPlaying)
            R.drawable.pause
        else
            R.drawable.pla
        play!!.setImageResource(playBtn)
        // A tap on a playing player pauses it and shows pla; otherwise it starts playback and
        // shows pause.
        play!!.setOnClickListener {
            if (mediaPlayer!!.isPlaying){
                mediaPlayer!!.pause()
                play!!.setImageResource(R.drawable.pla)
            }else{

                if (!mediaPlayer!!.isPlaying){
                    mediaPlayer!!.start()
                    play!!.setImageResource(R.drawable.pause)
                }
            }
        }
        // Hide the play button once the background music has finished
        mediaPlayer!!.setOnCompletionListener {

            // Once completion fires the player has stopped, so isPlaying is false and the icon
            // resets to pla; GONE then also frees the button's layout space.
            val pauseBtn = if (mediaPlayer!!.isPlaying)
                R.drawable.pause
            else
                R.drawable.pla

            play!!.setImageResource(pauseBtn)

           play!!.visibility = View.GONE

        }
    }
    fun kathaAudios(view: View) {
        startActivity(Intent(this, Dashboard::class.java))
    }
    /**
     * Parses the fb_page string resource as a URI and fires ACTION_VIEW, so whichever app handles
     * that URI opens it.
     */
    fun fb(view: View) {
        val facebookIntent =  Intent(
            Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_page))
        )
        startActivity(facebookIntent)
    }

    fun rate5(view: View) {
        val af = AppConstants()
        af.packageOnPlayStore(applicationContext, AppConstants().PACKAGE_NAME)
    }

    /**
     * Sends the same single-space keyword that Dashboard sends for lot 3.
     */
    fun allkatha(view: View) {
        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("keyword", " ")
        startActivity(intent)
    }

    /**
     * Pausing here silences the music while another screen, such as the Dashboard opened by
     * kathaAudios, is in front; playback does not resume on its own, so the user must tap play
     * again.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayer!!.pause()
        play!!.setImageResource(R.drawable.pla)
    }

    override fun onDestroy() {
        super.onDestroy()
        // release frees the native player, and the object must not be used after it; onStop has
        // already paused it by this point.
        mediaPlayer!!.release()
    }
    fun gallery(view: View) {
        startActivity(Intent(this, Gallery::class.java))

    }

    fun downloads(view: View) {
        startActivity(Intent(this, MainActivity::class.java))
    }

    fun madeBy(view: View) {

        // SENDTO with a mailto URI limits the chooser to mail handlers; the recipient, subject and
        // body are each Uri.encode'd so that spaces, the newline and the non-ASCII body text
        // survive as query parameters.
        val intent =Intent(Intent.ACTION_SENDTO) // it's not ACTION_SEND
        intent.data = Uri.parse("mailto:" + Uri.encode("developer@mail.example")+"?subject="+
                Uri.encode("From Sample Person Katha app.")+"&body="+ Uri.encode("ਵਾਹਿਗੁਰੂ ਜੀ ਕਾ ਖਾਲਸਾ ਵਾਹਿਗੁਰੂ ਜੀ ਕਿ ਫਤਿਹ \n"))
        startActivity(Intent.createChooser(intent, "Send mail"))
    }


    companion object {
        private const val TAG = "Dashboard"
        /**
         * Returns a value from min to max inclusive; for example, (1, 5) gives nextInt(5) + 1,
         * which is 1 through 5.
         */
        private fun getRandomNumberInRange(min: Int, max: Int): Int {
            require(min < max) { "max must be greater than min" }
            val r = Random()
            return r.nextInt(max - min + 1) + min
        }
    }
}
