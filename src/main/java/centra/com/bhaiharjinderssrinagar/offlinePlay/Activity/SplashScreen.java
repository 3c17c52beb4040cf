/*
 * Scans a fixed folder under the public Downloads directory for audio files, groups them by parent
 * folder, hands the songs and groups to the MusicPlayerControl singleton and opens MainActivity,
 * or closes itself when there is nothing to play. onCreate first settles storage permission,
 * directly or through onRequestPermissionsResult, and both paths lead to internalCode, which runs
 * the scan on a worker thread. findSongs walks the tree depth-first and addSong reads tags through
 * one shared MediaMetadataRetriever. Meanwhile the static fields track the group being built until
 * closeCurrentFolder files it into folders. getExternalSongs wraps each scan, so the last group is
 * filed and the static state is reset.
 */
package centra.com.bhaiharjinderssrinagar.offlinePlay.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import centra.com.bhaiharjinderssrinagar.R;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Control.MusicPlayerControl;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Model.Folder;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Model.Song;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = "SplashScreen";
    /**
     * One retriever is reused for every file; the tag getters below read whichever file addSong
     * last gave it.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;
    private MusicPlayerControl musicPlayerControl;
    /**
     * Filled by closeCurrentFolder during the scan and handed to MusicPlayerControl; internalCode
     * recreates it for each scan.
     */
    private ArrayList<Folder> folders;
    /**
     * Static; getExternalSongs closes the last group and starts these afresh at the end of each
     * scan.
     */
    private static String currentFile = "";
    private static String currentFilePath = "";
    private static int currentFileIndex = -1;
    private static ArrayList<Song> currentFileSongs = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult to tell this request's answer apart from others.
     */
    private static final int STORAGE_CODE = 1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlinesplash);

        try {
            // Below API 23 storage permission is granted at install time, so the folder is made
            // and checked straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isStorageGranted(getApplicationContext())) {
                    // The scan now waits for the answer in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                } else {
                    createDirectory();
                    checkFilesAndLaunch();
                }
            } else {
                createDirectory();
                checkFilesAndLaunch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreate: someErroroccured: " + e.toString());
            new AppConstants().centralToast(getApplicationContext(), "Nothing downloaded yet.");
            this.finish();
        }
    }

    void createDirectory() {

        String folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/KathaGianiJangbirSingh/";
        File file = new File(folderName);
        if (!file.exists()) {
            // mkdirs creates any missing parent levels too; its result is not checked.
            file.mkdirs();
            Toast.makeText(this, "Directory made.", Toast.LENGTH_SHORT).show();
        }

    }

    private void checkFilesAndLaunch() {
        try {
            File externalstorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/KathaGianiJangbirSingh/");
            Log.e(TAG, "internalCode: " + externalstorage.getAbsolutePath());


            // listFiles returns null when the folder is missing or unreadable, so this throws and
            // the catch below closes the splash.
            int count = (externalstorage.listFiles()).length;
            // Any entry counts here, including subfolders and non-audio files.
            // The scan fills MusicPlayerControl and then opens MainActivity.
            if (count > 0) {
                internalCode();
            } else {
                new AppConstants().centralToast(getApplicationContext(), "Nothing downloaded yet.");
                finish();
            }
        } catch (Exception exx) {
            exx.printStackTrace();
            finish();
        }


    }

    public void internalCode() {
        // A fresh retriever for each scan, since the one from an earlier scan was released.
        mediaMetadataRetriever = new MediaMetadataRetriever();
        musicPlayerControl = MusicPlayerControl.getInstance(this);

//        Searching External Files
        File externalstorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/KathaGianiJangbirSingh/");
        Log.e(TAG, externalstorage.getPath());


        final ArrayList[] songs = {new ArrayList<Song>()};
        folders = new ArrayList<>();

        // Scan the download folder off the main thread, then open the player
        Thread myThread = new Thread() {
            public void run() {
                super.run();
                if (externalstorage != null) songs[0].addAll(getExternalSongs(externalstorage));
                try {
                    // Released only after getExternalSongs returns, because addSong reads every
                    // file through this one retriever.
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The flat list and the folder groups hold the same Song objects.
                musicPlayerControl.setList(songs[0]);
                musicPlayerControl.setFolders(folders);
                // The player opens only when the control reports a list; otherwise the splash
                // closes.
                if (musicPlayerControl.isHaveList()) {
                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    Log.e("splash", "back to Main");
                } else {
                    finish();
                }
            }
        };
        myThread.start();
    }

    public ArrayList<Song> getExternalSongs(File dir) {
        ArrayList<Song> songs = findSongs(dir);
        // The last group is still open: close it, and start the next scan afresh.
        if (!currentFileSongs.isEmpty()) {
            closeCurrentFolder();
        }
        // Resets the static state, so a second scan restarts folder indexes at 0 instead of
        // continuing the old count.
        currentFile = "";
        currentFileIndex = -1;
        currentFileSongs = new ArrayList<>();
        return songs;
    }

    /**
     * Groups the songs by parent folder, depth-first, so nested folders are grouped as they are
     * reached. getExternalSongs closes the group still open at the end.
     */
    public ArrayList<Song> findSongs(File root) {
        ArrayList<Song> songs = new ArrayList<>();
        // Null for an unreadable folder, which then adds nothing.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files)
                if (file.isDirectory() && !file.isHidden()) {
                    // Hidden directories are not descended into; they fall to the else branch like
                    // files.
                    songs.addAll(findSongs(file));
                } else {
                    // Folders are told apart by name alone, and any file, audio or not, can switch
                    // the group. Example: a/x.mp3 then b/y.mp3 files group a with index 0 and
                    // starts group b.
                    if (!currentFile.equals(file.getParentFile().getName())) {
//                                    So it's new directory.
                        if (!(currentFile.isEmpty()) && !(currentFileSongs.isEmpty())) {

                            //                                    End this and make the next
                            closeCurrentFolder();

                            currentFile = file.getParentFile().getName();
                            currentFilePath = file.getParentFile().getPath();
                            currentFileSongs = new ArrayList<Song>();
                        } else {
                            // The open group has no songs, so it is only renamed; a parent with no
                            // songs never becomes a Folder.
                            currentFile = file.getParentFile().getName().toString();
                            currentFilePath = file.getParentFile().getPath().toString();

                        }


                    }
                    //    Checking the condition about to be added file extension. is it ending with mp3/wav or not
                    //  and is the file name starting with Call or not
                    if ((file.getName().endsWith(".mp3") || file.getName().endsWith(".wav") || file.getName().endsWith(".MP3")) && !file.getName().startsWith("Call")) {
                        // Only these three spellings pass; a file ending in .Mp3 or .WAV is
                        // skipped.
                        addSong(file, songs);
                    }
                }
        }

        return songs;
    }

    /**
     * Adds the current group to folders. Pre-increment: with the index at -1, the first folder
     * gets 0.
     */
    private void closeCurrentFolder() {
        Folder folder = new Folder();
        folder.setName(currentFile);
        // The list is handed over as is; callers then assign a new currentFileSongs rather than
        // clearing this one, so the Folder keeps its songs.
        folder.setSongs(currentFileSongs);
        folder.setUrl(currentFilePath);
        int index = ++currentFileIndex;
        folder.setIndex(index);
        folders.add(folder);
    }

    /**
     * Adds the file as a song to songs and to the current group. A file the retriever can't read
     * is left out.
     */
    private void addSong(File file, ArrayList<Song> songs) {
        try {
            // Must come first: the getters below read the tags of the file set here.
            mediaMetadataRetriever.setDataSource(file.getPath());
            Song song = new Song();
            // The title is the file name with its extension, not the title tag.
            song.setTitle(file.getName());
            song.setImage(getSongImage());
            song.setArtist(getSongArtist());
            song.setPath(file.getPath());
            songs.add(song);
            currentFileSongs.add(song);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getSongImage() {
        byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
        Bitmap songImage = null;
        // Stays null when the file has no embedded picture or the bytes don't decode.
        if (data != null) songImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (songImage != null)
            return songImage;
        else
            return null;
    }

    public String getSongArtist() {
        // When the artist tag is absent, a fixed default name is returned.
        String songArtist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        if (songArtist != null)
            return songArtist;
        else
            return "Giani Jangbir Singh Ji";
    }

    public String getSongTitle() {
        // Reads from the same retriever, so this gives the tag of the file most recently set in
        // addSong.
        String songTitle = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        if (songTitle != null)
            return songTitle;
        else
            return "No Title";
    }

    private boolean isStorageGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (code) {
            case STORAGE_CODE:
                // Only the first result is read, since exactly one permission is requested; an
                // interrupted request gives none.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //    Check if the download folder already exists
                    File externalstorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/KathaGianiJangbirSingh/");
                    // Unlike checkFilesAndLaunch, an existing but empty folder still goes to the
                    // scan, which finishes the splash if the control reports no list.
                    if (externalstorage.exists()) {
                        internalCode();
                    } else {
                        Toast.makeText(this, "No files downloaded yet.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // Runs on both branches, after the scan thread has started or finish was
                    // requested; mkdir makes only the last level.
                    makeDirectory();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "You need to grant the requested permission to access this feature.", Toast.LENGTH_SHORT).show();
                    //                        writing permission denied by user
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // No rationale after a denial means the user chose not to be asked again,
                        // so nothing more is requested.
                        Log.e(TAG, "onRequestPermissionsResult: READ_CONTACTS DENIED");
                    } else {
                        // Asks again at once, so the dialog returns until the user grants or stops
                        // further requests.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
        }
    }

    public void makeDirectory() {

        try {
            // The doubled slash still names the same folder on the file system.
            String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh/";
            File folder = new File(directoryPath);
            if (!folder.exists()) {
                Log.e(TAG, "makeDirectory: created directory: " + folder.mkdir());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
