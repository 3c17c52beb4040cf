package centra.com.bhaiharjinderssrinagar.offlinePlay.Model;

import java.util.ArrayList;

/**
 * One folder of downloaded songs as SplashScreen's scan groups them.
 */
public class Folder {
    private String name;
    private ArrayList<Song> songs;
    private String url;
    private int index;

    public void setName(String name) {
        this.name = name;
    }

    public void setSongs(ArrayList<Song> songs) {
        this.songs = songs;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
