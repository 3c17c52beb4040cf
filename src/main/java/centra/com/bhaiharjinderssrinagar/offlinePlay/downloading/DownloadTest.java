package centra.com.bhaiharjinderssrinagar.offlinePlay.downloading;

import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharjinderssrinagar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads URL_TO_DOWNLOAD into Downloads/KathaGianiJangbirSingh/NAME_FILE with its progress
 * shown; on success the boolean preference keyed by the URL marks the row as downloaded.
 */
public class DownloadTest extends AppCompatActivity {
    private static final String TAG = "DownloadTest";
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        final String url = getIntent().getStringExtra("URL_TO_DOWNLOAD");
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "KathaGianiJangbirSingh");
        final File file = new File(folder, getIntent().getStringExtra("NAME_FILE"));
        ((TextView) findViewById(R.id.fileName)).setText(file.getName());
        new Thread(() -> {
            boolean done = download(url, folder, file);
            runOnUiThread(() -> finished(url, done));
        }).start();
    }

    private boolean download(String url, File folder, File file) {
        File partial = new File(folder, file.getName() + ".part");
        try {
            folder.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long received = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    showProgress(received, total);
                }
            }
            return partial.renameTo(file);
        } catch (Exception e) {
            Log.e(TAG, "download: " + url + " failed: " + e);
            partial.delete();
            return false;
        }
    }

    private void showProgress(long received, long total) {
        final int percent = total > 0 ? (int) (received * 100 / total) : 0;
        final String text = total > 0 ? percent + " %" : received / 1024 + " KB";
        runOnUiThread(() -> {
            progressBar.setProgress(percent);
            progressText.setText(text);
        });
    }

    private void finished(String url, boolean done) {
        if (done) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(url, true).apply();
            Toast.makeText(this, "Downloaded.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Download failed.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
