/*
 * Stores audio track records in two tables that share one schema, a main table and an "other"
 * table, and video records in a third table, all through one SQLiteOpenHelper. Insert methods
 * write one row each, read methods turn every result row into a ShabadClass or VideoClass by
 * column position, and update methods rewrite only the like column. The readers rely on the column
 * order fixed by the CREATE statements, so the schema strings and the cursor index mappings must
 * change together. onUpgrade drops and rebuilds only the two audio tables, so video rows outlive a
 * version change.
 */
package centra.com.bhaiharjinderssrinagar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import centra.com.bhaiharjinderssrinagar.DisplayHelper;
import centra.com.bhaiharjinderssrinagar.ShabadClass;
import centra.com.bhaiharjinderssrinagar.VideoClass;

import java.util.ArrayList;

public class AppDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AppDatabase";
    /**
     * Database handle captured in onOpen; it is assigned there and not read by any method here.
     */
    private SQLiteDatabase dba;
    String TABLE_AUDIO_ARTIST = "table_audio_artists";
    String FILE_NAME = "fileName";
    String FILE_URL = "fileUrl";
    /**
     * Readers that filter on likes compare this column to the literal text 'liked', so any other
     * stored value counts as not liked.
     */
    String IS_LIKED = "isLiked";
    /**
     * Inserts always write "no" here; no method here sets it to anything else.
     */
    String IS_DOWNLOADED = "isDownloaded";

//    radio table
    String TABLE_RADIOS = "radios_kirtan_table";
    String RADIO_NAME= "radio_name";
    String RADIO_URL = "radioUrl";
    String RADIO_THUMBNAIL = "radioThumbnail";

    String TABLE_AUDIO_ARTIST_OTHER = "TABLE_AUDIO_ARTIST_OTHER";
    String TIMESTAMP = "TIMESTAMPAUDIO";
    String TYPE = "TYPE_";
    private static final String TITLE = "title";
    private static final String NID_A = "nid";
    private static final String FILENAME_A = "filename";
    /**
     * Column order here sets the cursor indexes used by every audio reader except
     * getSearchedString: 0 name, 1 url, 2 timestamp, 3 type, 4 liked, 5 downloaded. Because the
     * file name is the primary key, a second insert with the same name is rejected.
     */
    String CREATE_TABLE_AUDIO_ARTISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_ARTIST + "(" +
            FILE_NAME + " text  primary key," + FILE_URL + " text," + TIMESTAMP + " text," + TYPE + " text,"  + IS_LIKED + " text," + IS_DOWNLOADED + " text);";
    /**
     * Same columns and order as the main audio table, so the same index mapping reads both tables.
     */
    String CREATE_TABLE_AUDIO_ARTISTS_OTHERS =  "CREATE TABLE IF NOT EXISTS " + TABLE_AUDIO_ARTIST_OTHER + "(" +
            FILE_NAME + " text  primary key," + FILE_URL + " text," + TIMESTAMP + " text," + TYPE + " text,"  + IS_LIKED + " text," + IS_DOWNLOADED + " text);";

    String TABLE_VIDEOS = "ytubevideoTable";
    String VIDEO_NAME = "videoName";
    String VIDEO_ID = "videoId";
    String VIDEO_DURATION = "videoDuration";
    String IS_VIDEO_LIKED = "isVliked";

    /**
     * Readers take index 0 name, 1 id, 2 duration, 3 liked. The name is the primary key, so a
     * name-based update changes at most one row.
     */
    String CREATE_TABLE_VIDEOS = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEOS + "(" +
            VIDEO_NAME + " text primary key," + VIDEO_ID + " text,"+ VIDEO_DURATION + " text," + IS_VIDEO_LIKED + " text"  +");";

    Context context;
    /**
     * The name and version go to SQLiteOpenHelper; a version higher than the stored one makes it
     * call onUpgrade on first open.
     */
    public AppDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context=context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Keeps the handle before the superclass finishes its open handling.
        dba = db;
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS in all three statements lets onUpgrade call this again without failing on
        // the video table it did not drop.
        sqLiteDatabase.execSQL(CREATE_TABLE_AUDIO_ARTISTS);
        sqLiteDatabase.execSQL(CREATE_TABLE_VIDEOS);
        sqLiteDatabase.execSQL(CREATE_TABLE_AUDIO_ARTISTS_OTHERS);
        Log.e(TAG, "onCreate: table created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only the audio tables are dropped; the video table and its likes stay. An
            // SQLException is logged and swallowed, which can leave the schema half rebuilt.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_ARTIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUDIO_ARTIST_OTHER);
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "onUpgrade: exception: "+e.toString() );
        }
    }

    public void insertShabad(DisplayHelper shabadClass){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FILE_NAME, shabadClass.getName());
            contentValues.put(FILE_URL, shabadClass.getUrl().replace("http:","https:"));
            contentValues.put(TIMESTAMP, shabadClass.getTimestamp());
            contentValues.put(TYPE, shabadClass.getType());
            contentValues.put(IS_LIKED, shabadClass.getIsLiked());
            contentValues.put(IS_DOWNLOADED, "no");
            // On a duplicate file name SQLiteDatabase.insert returns -1 instead of throwing, so
            // the existing row, including its liked value, is kept.
            db.insert(TABLE_AUDIO_ARTIST, null, contentValues);
            // Closes the shared connection; later calls reopen it through getWritableDatabase.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as insertShabad, but the row goes to the "other" table, whose readers and like
     * updates are the Other variants.
     */
    public void insertShabadOther(DisplayHelper shabadClass){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FILE_NAME, shabadClass.getName());
            contentValues.put(FILE_URL, shabadClass.getUrl().replace("http:","https:"));
            contentValues.put(TIMESTAMP, shabadClass.getTimestamp());
            contentValues.put(TYPE, shabadClass.getType());
            contentValues.put(IS_LIKED, shabadClass.getIsLiked());
            contentValues.put(IS_DOWNLOADED, "no");
            db.insert(TABLE_AUDIO_ARTIST_OTHER, null, contentValues);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch, so an open failure reaches the caller; a duplicate name makes insert
     * return -1 while the log below still reports the row as inserted.
     */
    public void insertVideo(String videoName, String videoId, String duration, String islike){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VIDEO_NAME, videoName);
        contentValues.put(VIDEO_ID, videoId);
        contentValues.put(VIDEO_DURATION, duration);
        contentValues.put(IS_VIDEO_LIKED, islike);
        db.insert(TABLE_VIDEOS, null, contentValues);
        db.close();
        Log.e(TAG, "inserted : "+videoName + " " + videoId+ " " +duration);
    }

    public ArrayList<ShabadClass> getShabadsOther(){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST_OTHER;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, which gives an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                // Indexes follow the CREATE order, so "SELECT *" must keep returning the columns
                // in that order.
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    public ArrayList<ShabadClass> getShabads(){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    /**
     * The type is bound as a parameter; String.valueOf turns a null type into the text "null",
     * which matches only rows storing that text.
     */
    public ArrayList<ShabadClass> getShabads(String type){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " WHERE " + TYPE + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    /**
     * Same type filter as getShabads(String), run against the "other" table.
     */
    public ArrayList<ShabadClass> getShabadsOthers(String type){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST_OTHER + " WHERE " + TYPE + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(type)});

        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    public ArrayList<VideoClass> getAllVideos(){
        ArrayList<VideoClass> videoClasses = new ArrayList<>();
        // random() reorders the rows on each call, so two calls seldom return the same order.
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEOS + " order by random()";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                VideoClass vData = new VideoClass();
                vData.setVideoName(cursor.getString(0));
                vData.setVideoLink(cursor.getString(1));
                vData.setDuration(cursor.getString(2));
                vData.setIsLiked(cursor.getString(3));
                videoClasses.add(vData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoClasses;
    }

    public ArrayList<ShabadClass> getLikedShabads(){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        // Only rows whose like column is exactly 'liked' are returned; null or any other text is
        // excluded.
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST + " where " + IS_LIKED + "=\'liked" +"\'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    /**
     * True when at least one main-table row has this exact URL and is liked. Stored URLs were
     * rewritten to https on insert, so an http form of the same URL does not match. Any exception
     * yields false.
     */
    public boolean isLarivarKathaLiked(String fileUrl){
        try {
            ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
            String selectQuery = "SELECT *  FROM " + TABLE_AUDIO_ARTIST + " where " + FILE_URL + "=? AND " + IS_LIKED + " = 'liked'";
            System.out.println("selecte query : "+selectQuery);
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(fileUrl)});
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "isLarivarKathaLiked: error due to : "+e.toString() );
        }
        return false;
    }

    /**
     * Same 'liked' filter as getLikedShabads, applied to the "other" table.
     */
    public ArrayList<ShabadClass> getLikedShabadsOthers(){
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_AUDIO_ARTIST_OTHER + " where " + IS_LIKED + "=\'liked" +"\'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(cursor.getString(0));
                data.setFileUrl(cursor.getString(1));
                data.setTimestamp(cursor.getString(2));
                data.setType(cursor.getString(3));
                data.setIsLiked(cursor.getString(4));
                data.setIsDownloaded(cursor.getString(5));
                shabadClasses.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return shabadClasses;
    }

    /**
     * Combines the 'liked' filter with random ordering, so the liked videos come back shuffled.
     */
    public ArrayList<VideoClass> getLikedVideos(){
        ArrayList<VideoClass> videoClasses = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEOS + " where " + IS_VIDEO_LIKED + "=\'liked" +"\'"+ " order by random()";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                VideoClass vData = new VideoClass();
                vData.setVideoName(cursor.getString(0));
                vData.setVideoLink(cursor.getString(1));
                vData.setDuration(cursor.getString(2));
                vData.setIsLiked(cursor.getString(3));
                videoClasses.add(vData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoClasses;
    }

    /**
     * The URL is not a key, so every main-table row sharing it is updated; the logged count shows
     * how many, and zero means no match.
     */
    public void updateShabadLikeDislike(String fileUrl, String likeDislike){
        ContentValues cv = new ContentValues();
        cv.put(IS_LIKED, likeDislike);
        SQLiteDatabase db = this.getWritableDatabase();
        int nor =  db.update(TABLE_AUDIO_ARTIST, cv, FILE_URL+"=?", new String[] {fileUrl});
        Log.e(TAG, "updateShabadLikiDislike: "+nor);
        db.close();
    }

    /**
     * Same update against the "other" table; a track stored in both tables needs both calls to
     * stay in step.
     */
    public void updateShabadLikeDislikeOther(String fileUrl, String likeDislike){
        ContentValues cv = new ContentValues();
        cv.put(IS_LIKED, likeDislike);
        SQLiteDatabase db = this.getWritableDatabase();
        int nor =  db.update(TABLE_AUDIO_ARTIST_OTHER, cv, FILE_URL+"=?", new String[] {fileUrl});
        Log.e(TAG, "updateShabadLikiDislike: "+nor);
        db.close();
    }

    /**
     * Matches on the video name, the primary key, so one row at most changes.
     */
    public void updateVideoLikeDislike(String videoName, String likeDislike){
        ContentValues cv = new ContentValues();
        cv.put(IS_VIDEO_LIKED, likeDislike);
        SQLiteDatabase db = this.getWritableDatabase();
        int nor =  db.update(TABLE_VIDEOS, cv, VIDEO_NAME+"=?", new String[] {videoName});
        Log.e(TAG, "updateShabadLikiDislike: "+nor);
        db.close();
    }

    /**
     * Distinct query over four columns, so indexes differ from the table order: 0 name, 1 url, 2
     * downloaded, 3 liked. The term is wrapped as "%term%", so an empty string matches every row,
     * and any % or _ in it acts as a wildcard. Timestamp and type stay unset on the results.
     */
    public ArrayList<ShabadClass> getSearchedString(String stringLike) {
        ArrayList<ShabadClass> shabadClasses = new ArrayList<>();
        Log.e(TAG, "fetchData: string getting:16843035");
        Cursor c = getReadableDatabase().query(true, TABLE_AUDIO_ARTIST, new String[]{
                        FILE_NAME,FILE_URL, IS_DOWNLOADED, IS_LIKED},
                FILE_NAME + " LIKE ?",
                new String[]{"%" + stringLike + "%"}, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                ShabadClass data = new ShabadClass();
                data.setFileName(c.getString(0));
                data.setFileUrl(c.getString(1));
                // Index 3 is the liked column and index 2 the downloaded column, following the
                // column array passed to query above.
                data.setIsLiked(c.getString(3));
                data.setIsDownloaded(c.getString(2));
                shabadClasses.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return shabadClasses;
    }

    /**
     * Removes all rows from the main audio table only; the table itself and the other two tables
     * remain.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_AUDIO_ARTIST);
    }
}
