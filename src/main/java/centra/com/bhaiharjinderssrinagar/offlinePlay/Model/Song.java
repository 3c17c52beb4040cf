package centra.com.bhaiharjinderssrinagar.offlinePlay.Model;

import android.graphics.Bitmap;

/**
 * One downloaded audio file: its file name as title, its embedded picture, artist and path.
 */
public class Song {
    private String title;
    private Bitmap image;
    private String artist;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
