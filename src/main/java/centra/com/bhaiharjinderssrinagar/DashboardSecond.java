/*
 * Full-screen menu activity whose button handlers each open ListingActivity with a "keyword" extra
 * naming the list to show; the ardas handler also adds "keyword2". On creation it starts a shake
 * animation on the star image. When launched with the boolean extra vipPerson set, it draws a
 * random number from 1 to 5 and opens a listing straight away. rateStar hands this app's id to
 * AppConstants.packageOnPlayStore.
 */
package centra.com.bhaiharjinderssrinagar;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import java.util.Random;

public class DashboardSecond extends AppCompatActivity {
    private static final String TAG = "Dashboard";
    Typeface fontt;
    ImageView star;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView; once content has been added, the
        // framework throws instead of removing the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard_two);
        this.star = findViewById(R.id.star);
        this.star.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        // The extra defaults to false, so a plain launch only shows the menu and the animation.
        if (getIntent().getBooleanExtra("vipPerson", false)) {
            // With bounds 1 and 5, nextInt(5) yields 0 to 4, and adding 1 gives 1 to 5 inclusive.
            int randomNumberInRange = getRandomNumberInRange(1, 5);
            Log.e(TAG, "onCreate: lot: " + randomNumberInRange);
            if (randomNumberInRange != 0) {
                // 1 and 4 open "angla", 2 and 5 open "anji", 3 opens the full list
                if (randomNumberInRange != 1 && randomNumberInRange != 4) {
                    if (randomNumberInRange != 2) {
                        if (randomNumberInRange != 3) {
                            if (randomNumberInRange != 5) {
                                return;
                            }
                        } else {
                            Intent intent = new Intent(this, ListingActivity.class);
                            intent.putExtra("keyword", "");
                            startActivity(intent);
                            return;
                        }
                    }
                    // Reached for 2 directly and for 5 after the inner checks pass without
                    // returning, so both open "anji".
                    Intent intent = new Intent(this, ListingActivity.class);
                    intent.putExtra("keyword", "anji");
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(this, ListingActivity.class);
                intent.putExtra("keyword", "angla");
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(this, ListingActivity.class);
            intent.putExtra("", "52");
            startActivity(intent);
        }
    }

    public void rateStar(View view) {
        new AppConstants().packageOnPlayStore(getApplicationContext(), BuildConfig.APPLICATION_ID);
    }

    public void ardas(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        // Both extras are passed verbatim, trailing slash included; this class does no further
        // interpretation of them.
        intent.putExtra("keyword", "ardas/");
        intent.putExtra("keyword2", "kalyug");
        startActivity(intent);
    }

    public void japjiSahib(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        intent.putExtra("keyword", "24_japjisahib");
        startActivity(intent);
    }

    public void larivaar(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        intent.putExtra("keyword", "larivaar_katha");
        startActivity(intent);
    }

    public void allkatha(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        intent.putExtra("keyword", "allkatha");
        startActivity(intent);
    }

    /**
     * Both bounds are inclusive, and min must be strictly below max or an IllegalArgumentException
     * is thrown; for example, (3, 3) throws. A new Random is created on every call.
     */
    private static int getRandomNumberInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        return new Random().nextInt((max - min) + 1) + min;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void jaitsri(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        intent.putExtra("keyword", "25jaitsrivaar/");
        startActivity(intent);
    }

    public void otherKatha(View view) {
        Intent intent = new Intent(this, ListingActivity.class);
        // Each handler starts a new ListingActivity without finishing this one, so Back returns to
        // the menu.
        intent.putExtra("keyword", "/allOtherKatha/");
        startActivity(intent);
    }
}
