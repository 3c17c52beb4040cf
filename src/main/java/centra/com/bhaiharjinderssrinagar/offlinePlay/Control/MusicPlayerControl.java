package centra.com.bhaiharjinderssrinagar.offlinePlay.Control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import centra.com.bhaiharjinderssrinagar.offlinePlay.Model.Folder;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Model.Song;

import java.util.ArrayList;

/**
 * The offline player: the downloaded songs that SplashScreen found, and the one playing.
 */
public class MusicPlayerControl {
    private static final String TAG = "MusicPlayerControl";
    private static MusicPlayerControl instance;
    private ArrayList<Song> list = new ArrayList<>();
    private ArrayList<Folder> folders = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Song current;

    public static synchronized MusicPlayerControl getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayerControl();
        }
        return instance;
    }

    public ArrayList<Song> getList() {
        return list;
    }

    public void setList(ArrayList<Song> list) {
        this.list = list;
    }

    public void setFolders(ArrayList<Folder> folders) {
        this.folders = folders;
    }

    public boolean isHaveList() {
        return list != null && !list.isEmpty();
    }

    /**
     * Plays the song's file from its start; its title is the song playing until it ends.
     */
    public void play(Song song) {
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.setOnCompletionListener(player -> current = null);
            mediaPlayer.prepare();
            mediaPlayer.start();
            current = song;
        } catch (Exception e) {
            Log.e(TAG, "play: cannot play " + song.getPath() + ": " + e);
            release();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pausePlay() {
        if (isPlaying()) {
            mediaPlayer.pause();
        } else if (mediaPlayer != null && current != null) {
            mediaPlayer.start();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        current = null;
    }

    public String getSongTitle() {
        return current == null ? "" : current.getTitle();
    }

    public String getSongArtist() {
        return current == null ? "" : current.getArtist();
    }
}
