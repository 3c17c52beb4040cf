package centra.com.bhaiharjinderssrinagar

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

/**
 * Shows the gallery picture that was tapped ("img") under its heading ("style").
 */
class ViewImage : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_image)
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("style")
        Glide.with(this)
            .load(intent.getStringExtra("img"))
            .error(R.drawable.share)
            .into(findViewById<ImageView>(R.id.image))
    }
}
