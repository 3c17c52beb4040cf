/*
 * Full-screen promotion screen for another app, filled from intent extras: "imageApp" is loaded
 * into the image through Glide, "titleApp" and "descriptionApp" go to the text views, and
 * "packageApp" is kept for install. The install button opens that package's store page and then
 * finishes this screen; close just finishes. If view setup throws, the screen is replaced by
 * ListingActivity.
 */
package centra.com.bhaiharjinderssrinagar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class NewAppAd extends AppCompatActivity {
    private static final String TAG = "NewAppAd";
    TextView description;
    private RequestManager glide;
    ImageView imageView;
    Button installButton;
    String my_package_name;
    TextView title;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_app_ad);
        setTitle("");
        try {
            this.title = findViewById(R.id.title);
            this.description = findViewById(R.id.description);
            this.imageView = findViewById(R.id.imageView);
            this.installButton = findViewById(R.id.installButton);
            // Glide is bound to the application context, so the image request follows the
            // application lifecycle rather than this activity's.
            this.glide = Glide.with(getApplicationContext());
            this.glide.load(getIntent().getStringExtra("imageApp")).into(this.imageView);
            this.title.setText(getIntent().getStringExtra("titleApp"));
            this.description.setText(getIntent().getStringExtra("descriptionApp"));
            this.title.setText(getIntent().getStringExtra("titleApp"));
            Log.e(TAG, "onCreate: pacakge is : " + getIntent().getStringExtra("packageApp"));
            this.my_package_name = getIntent().getStringExtra("packageApp");
        } catch (Exception e) {
            // Any failure during setup, such as a missing view, abandons the ad and opens the
            // listing screen instead.
            startActivity(new Intent(getApplicationContext(), ListingActivity.class));
            finish();
        }
    }

    public void install(View view) {
        installCode();
    }

    private void installCode() {
        String str;
        try {
            try {
                getPackageManager().getPackageInfo("com.android.vending", 0);
                str = "market://details?id=" + this.my_package_name;
            } catch (Exception e) {
                str = "https://play.google.com/store/apps/details?id=" + this.my_package_name;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            // Opens the store as a separate task and document rather than inside this activity's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // If the view intent cannot be started, for example with an ActivityNotFoundException,
            // this screen is relaunched with the same extras and the current instance finishes.
            startActivity(new Intent(getApplicationContext(), NewAppAd.class).putExtras(getIntent()));
            finish();
        }
    }

    public void close(View view) {
        finish();
    }
}
