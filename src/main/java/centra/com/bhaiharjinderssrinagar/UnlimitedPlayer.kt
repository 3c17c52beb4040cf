package centra.com.bhaiharjinderssrinagar

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

/**
 * Simran: plays the chosen recording over and over, until Stop or the screen closes.
 */
class UnlimitedPlayer : AppCompatActivity() {
    var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_audios)
        findViewById<Button>(R.id.moolMantar).setOnClickListener {
            play("https://media.example/audio/mool_mantar.mp3")
        }
        findViewById<Button>(R.id.waheguruJaap).setOnClickListener {
            play("https://media.example/audio/waheguru.mp3")
        }
        findViewById<Button>(R.id.waheguruJaap_).setOnClickListener {
            play("https://media.example/audio/waheguru_.mp3")
        }
        findViewById<Button>(R.id.stop).setOnClickListener { stop() }
    }

    private fun play(url: String) {
        stop()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(url)
            player.isLooping = true
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, "play: cannot play $url: $e")
            Constants().centralToast(applicationContext, "Please connect to the internet.")
            stop()
        }
    }

    private fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onDestroy() {
        stop()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "UnlimitedPlayer"
    }
}
