package centra.com.bhaiharjinderssrinagar

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants

/**
 * The Contact Developer screen: a word on the developer and the mail button.
 */
class Me : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me)
    }

    fun mail(view: View) {
        AppConstants.gmail(this)
    }
}
