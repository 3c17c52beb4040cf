package centra.com.bhaiharjinderssrinagar.offlinePlay.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharjinderssrinagar.R;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Model.Song;

import java.util.ArrayList;

/**
 * The offline player: lists the downloaded songs that SplashScreen found and plays the one tapped,
 * first the one a listing named in "nameToPlay".
 */
public class MainActivity extends AppCompatActivity {
    private MusicPlayerControl control;
    private TextView nowPlaying;
    private ImageView playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        control = MusicPlayerControl.getInstance(this);
        // Only SplashScreen's scan fills the list, so an empty one goes through it first.
        if (!control.isHaveList()) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        setContentView(R.layout.offline_player);
        nowPlaying = findViewById(R.id.nowPlaying);
        playPause = findViewById(R.id.playPause);
        final ArrayList<Song> songs = control.getList();
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        ListView list = findViewById(R.id.songs);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> play(songs.get(position)));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String nameToPlay = preferences.getString("nameToPlay", null);
        preferences.edit().remove("nameToPlay").apply();
        int index = titles.indexOf(nameToPlay);
        if (index >= 0) {
            play(songs.get(index));
        }
        showState();
    }

    private void play(Song song) {
        control.play(song);
        showState();
    }

    private void showState() {
        nowPlaying.setText(control.getSongTitle());
        playPause.setImageResource(control.isPlaying() ? R.drawable.pause : R.drawable.pla);
    }

    public void pausePlay(View view) {
        control.pausePlay();
        showState();
    }

    public void back(View view) {
        finish();
    }
}
