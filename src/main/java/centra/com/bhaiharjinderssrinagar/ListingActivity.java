/*
 * Shows a searchable list of audio rows from a local database, lets the user switch between all
 * rows and liked rows, and starts either streaming or offline playback of a tapped row. nextStep
 * reads the launching intent, loadRows fills arrayList, and RecyclerAdapter binds whichever list
 * is current; searchHitter reloads and filters into filteredList on every text change. A mini
 * player panel follows the shared PlaylistManager from App.Singleton: onResume registers this
 * activity as playlist and progress listener and replays the current state, and onPause
 * unregisters it. Rows whose mp3 already sits in the app's Downloads folder go to SplashScreen;
 * the rest rebuild the shared sample list and open AudioPlayerActivity.
 */
package centra.com.bhaiharjinderssrinagar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.exomediademo.data.MediaItem;
import centra.com.bhaiharjinderssrinagar.exomediademo.data.Samples;
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager;
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.service.MediaService;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AudioPlayerActivity;
import centra.com.bhaiharjinderssrinagar.offlinePlay.Activity.SplashScreen;
import centra.com.bhaiharjinderssrinagar.offlinePlay.downloading.DownloadTest;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Implements both playlist listener interfaces so the shared PlaylistManager can push item,
 * playback state and progress changes into the mini player views while the activity is resumed.
 */
public class ListingActivity extends AppCompatActivity implements PlaylistListener<MediaItem>, ProgressListener {
    private RecyclerView recyclerView;
    /**
     * arrayList holds the rows loaded for the current mode; loadRows sometimes replaces the
     * reference and sometimes refills it in place, so an adapter built earlier may still point at
     * an older list object. filteredList is one reusable list that each search clears and refills.
     */
    ArrayList<ShabadClass> arrayList,filteredList;
    EditText searchEditText;
    RecyclerAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    Typeface roboto;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Text handed to the share action. onPlaylistItemChanged sets it to the bare title; the share
     * button replaces it with a full message while audio is playing.
     */
    String whichSongListening="";

    AppDatabase myDataBase;
    Context context;
    String entryOption;

    String artistName;
    String shabadTitle;
    String urlOfShabad;
    String imageOfArtist;

    /**
     * Id stamped on the shared manager by setupPlaylistManager; finding it already set means the
     * playlist was set up earlier and is left alone.
     */
    public static final int PLAYLIST_ID = 4;
    RadioGroup radioGroup;
    Dialog playDownlodDialog;
    /**
     * Index given to the manager by startPlayback; the previous and next buttons move it by one
     * alongside the manager.
     */
    private int selectedIndex = 0;
    private String filePathToDownload = "";
    private String fileName = "";
    /**
     * Request code passed with the storage permission request from both download paths.
     */
    private static final int STORAGE_CODE = 1313;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private TextView currentPositionView;
    private TextView durationView;
    private TextView currentPlaying;
    private SeekBar seekBar;
    private ProgressBar loadingBar;
    private PlaylistManager playlistManager;
    private static final String TAG = "Listing";
    /**
     * True while the user drags the seek bar, so onProgressUpdated stops moving the thumb under
     * the finger.
     */
    private boolean userInteracting;
    /**
     * Set on each item change so the next progress update with a positive duration sets the seek
     * bar maximum once for the new item.
     */
    private boolean shouldSetDuration;
    /**
     * File names drawn in blue by onBindViewHolder; everything else is drawn black.
     */
    ArrayList<String> playedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so these two lines have to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_listing);
        context=this;
        playedFiles=new ArrayList<>();
        roboto = Typeface.createFromAsset(getAssets(),"roboto.ttf");
        filteredList=new ArrayList<>();
        arrayList = new ArrayList<>();
        recyclerView = findViewById(gianijangbir.singh.R.id.recyclerView);
        searchEditText=findViewById(R.id.searchEditText);

        audio_player_controls_container =findViewById(R.id.panel_layout);
        playLa=findViewById(R.id.playLa);
        layoutTImeProgress=findViewById(R.id.layoutTImeProgress);
        currentPlaying=findViewById(R.id.currentPlaying);

        // The editor is kept for the whole activity and used to commit the "nameToPlay" value that
        // SplashScreen reads for offline play.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // The player control views are looked up before any playback callback can arrive, because
        // onResume, which runs after onCreate, replays state into them.
        retrieveViews();
        // The database is opened before nextStep because loadRows queries it straight away.
        myDataBase=new AppDatabase(getApplicationContext(),"ApplicationNew5.db",null,4);
        myDataBase.getReadableDatabase();
        myDataBase.getWritableDatabase();
        nextStep();
        Log.e(TAG, "onCreate: lising activty called." );

    }
    boolean isAllSelected=true;
    String searchText="";
    String mainType="";
    private void nextStep()
    {
        // The "keyword" extra holds "prefix&&type", for example "FOLDER_LARIVAAR&&X" gives
        // mainType "X", or a plain keyword such as "ardas/", which is then its own mainType. A
        // missing extra reads as "null".
        entryOption = String.valueOf(getIntent().getStringExtra("keyword"));
        String[] words=entryOption.split("&&");
        // The last piece after splitting on "&&" becomes mainType, so "A&&B&&C" yields "C" and a
        // value with no separator is used whole.
        mainType=words[words.length-1];
        loadRows();
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        adapter=new RecyclerAdapter(arrayList);
        // The list starts fully transparent and alphaBy(1) fades it in to full opacity once the
        // adapter is attached.
        recyclerView.setAlpha(0);
        recyclerView.setAdapter(adapter);
        recyclerView.animate().alphaBy(1);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        radioGroup=findViewById(R.id.radioKb);
        // All reloads through loadRows with isAllSelected true; Liked swaps in the liked rows and
        // shows a toast when there are none. Each choice builds a new adapter, so search text
        // typed earlier is not reapplied until the next keystroke.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId==R.id.allRadioButton){
                    isAllSelected=true;
                    loadRows();
                    adapter = new RecyclerAdapter(arrayList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }else if(checkedId==R.id.likedRadioButton){
                    isAllSelected=false;
                    arrayList.clear();
                    arrayList = myDataBase.getLikedShabads();
                    if(arrayList.size()==0){
                        Constants constants=new Constants();
                        constants.centralToast(getApplicationContext(),"No Audio liked (⭐)");
                    }
                    adapter=new RecyclerAdapter(arrayList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            }
        });
        fabbing();

        YoYo.with(Techniques.Wobble)
                .duration(700)
                .repeat(2)
                .playOn(findViewById(R.id.searchLayout));


        // All three callbacks run searchHitter, so one keystroke reloads and filters three times;
        // in beforeTextChanged the field still holds the old text, and the later calls see the new
        // text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: "+arrayList.size());
                searchHitter();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                searchHitter();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchHitter();
            }
        });

        // Hides the player panel and labels the current item of the shared manager; if reading it
        // throws, the trace is printed and the label keeps its layout text.
        try {
            playlistManager = App.Singleton.getInstance().getPlaylistManager();
            MediaItem currentItem = playlistManager.getCurrentItem();
            audio_player_controls_container.setVisibility(View.GONE);
            currentPlaying.setText("Playing: "+currentItem.getTitle());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    LinearLayout audio_player_controls_container,playLa,layoutTImeProgress;
    /**
     * Reloads arrayList from the database on every call; with text the adapter shows the matches,
     * with empty text the whole list again.
     */
    private void searchHitter()
    {
        loadRows();
        if(searchEditText.getText().toString().length() > 0){
            searchText=searchEditText.getText().toString();
            filteredList.clear();
            // Matching is a case-insensitive substring test on the trimmed file name, so typing
            // "ardas" matches a row named "Ardas Part 1". The typed text itself is not trimmed, so
            // a trailing space must match literally.
            for(int i=0;i<arrayList.size();i++) {
                if (
                        arrayList.get(i)
                                .getFileName().toLowerCase()
                                .trim().toLowerCase()
                                .contains(searchText.toLowerCase())
                ) {

                    filteredList.add(arrayList.get(i));
                }
            }
            // A new adapter over filteredList is attached on each call, so RecyclerView rebinds
            // from scratch with the highlighted matches.
            adapter=new RecyclerAdapter(filteredList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(mLinearLayoutManager);

        }else{
            adapter=new RecyclerAdapter(arrayList);
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadRows(){
        // While Liked is chosen the liked rows are shown. Otherwise only this prefix loads rows
        // of one type here; any other value goes through logic(), which selects from all stored
        // rows.
        if(!isAllSelected){
            arrayList = myDataBase.getLikedShabads();
        }else if(entryOption.startsWith("FOLDER_LARIVAAR")){
            // mainType, the part after "&&", is passed to the database as the type to load.
            arrayList = myDataBase.getShabads(mainType);
        }else{
            logic();
        }
    }

    /**
     * Refills arrayList in place from every stored row, choosing rows and order by the exact value
     * of entryOption. The "larivaar_katha" case and the default both walk stored from the end, so
     * rows appear in reverse of the order getShabads returned; "allkatha" keeps that order.
     */
    private void logic(){
        ArrayList<ShabadClass> stored = myDataBase.getShabads();
        arrayList.clear();
        switch (entryOption) {
            case "larivaar_katha":
                for (int i = stored.size() - 1; i >= 0; i--) {
                    if (stored.get(i).getFileName().startsWith("")) {
                        arrayList.add(stored.get(i));
                    }
                }
                break;
            case "ardas/":
                for (int i = 0; i < stored.size(); i++) {
                    // Here entryOption equals "ardas/", so a row is kept when its URL contains
                    // "ardas/" in any case, or contains the optional "keyword2" extra. Because &&
                    // binds tighter than ||, the hasExtra check guards only the second test.
                    if (stored.get(i).getFileUrl().toLowerCase().contains(getIntent().getStringExtra("keyword").toLowerCase())
                            || getIntent().hasExtra("keyword2") && stored.get(i).getFileUrl().toLowerCase().contains(getIntent().getStringExtra("keyword2").toLowerCase())) {
                        arrayList.add(stored.get(i));
                    }
                }
                break;
            case "allkatha":
                for (int i = 0; i < stored.size(); i++) {
                    arrayList.add(stored.get(i));
                }
                break;
            default:
                for (int i = stored.size() - 1; i >= 0; i--) {
                    Log.e(TAG, "onCreate: name is : " + stored.get(i).getFileName());
                    arrayList.add(stored.get(i));
                }
                break;
        }
    }

    /**
     * The share button: while the manager reports PLAYING it builds a message around the current
     * title; otherwise whichSongListening keeps its last value, empty at start or the last title
     * set by onPlaylistItemChanged. Any exception while reading the manager is swallowed and
     * sharing still proceeds.
     */
    private void fabbing(){
        ImageView fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playlistManager = App.Singleton.getInstance().getPlaylistManager();
                    if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                        MediaItem currentItem = playlistManager.getCurrentItem();
                        audio_player_controls_container.setVisibility(View.GONE);
                        whichSongListening = "Waheguru Ji! I am reciting the following Katha of Giani Jangbir Singh Ji: " + "\n" + "\n" + "❁" + currentItem.getTitle() + "❁" + "\n" + "\n";
                    }
                }catch (Exception e){

                }

                AppConstants constants=new AppConstants();
                constants.shareAppwithSong(getApplicationContext(),whichSongListening);
            }
        });
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // Returns true to tell the manager the change was handled. The button enabled flags are
        // set first and hidingButtons may then hide them entirely.
        shouldSetDuration = true;
        currentPlaying.setText("Playing: "+currentItem.getTitle());
        whichSongListening=currentItem.getTitle();
        nextButton.setEnabled(hasNext);
        previousButton.setEnabled(hasPrevious);
        hidingButtons();
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        // Loading states swap the controls for the spinner and PLAYING or PAUSED swap them back.
        // STOPPED closes this activity, which is why updateCurrentPlaybackInformation does not
        // replay a STOPPED state on resume.
        switch (playbackState) {
            case PLAYING:
                doneLoading(true);
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                restartLoading();
                break;
            case PAUSED:
                doneLoading(false);
                break;
            case STOPPED:
                finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Restores the controls, sets the matching icon, then hides whichever of next and previous is
     * unavailable.
     */
    private void doneLoading(boolean playing) {
        loadCompleted();
        updatePlayPauseImage(playing);
        hidingButtons();
    }

    private void updatePlayPauseImage(boolean playing) {
        // A paused player shows the play icon and a playing one shows the pause icon.
        int resourceId = !playing ? R.drawable.pla : R.drawable.pause;
        playPauseButton.setImageResource(resourceId);
    }

    public void loadCompleted() {
        try{
            // Buttons hidden here or by hidingButtons become visible again only through this
            // method.
            playPauseButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            loadingBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void restartLoading() {
        try{
            // INVISIBLE rather than GONE keeps the buttons' space, so the panel layout does not
            // shift while the spinner shows.
            playPauseButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setDuration(long duration) {
        try {
            // SeekBar takes an int maximum, so the long duration is narrowed; position and
            // secondary progress below use the same scale.
            seekBar.setMax((int) duration);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        try {
            // The duration is applied only once per item and only when positive, since a zero
            // duration before loading would leave the bar with no range.
            if (shouldSetDuration && mediaProgress.getDuration() > 0) {
                shouldSetDuration = false;
                setDuration(mediaProgress.getDuration());
            }
            if (!userInteracting) {
                // Duration times the buffer fraction gives the buffered point on the same scale as
                // the position shown by the thumb.
                seekBar.setSecondaryProgress((int) (mediaProgress.getDuration() * mediaProgress.getBufferPercentFloat()));
                seekBar.setProgress((int) mediaProgress.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Adapter over one list reference stored as given; row clicks are handled by MyViewHolder and
     * the adapter's own onClick does nothing.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {
        ArrayList<ShabadClass> listOfShs;
        private LayoutInflater inflater;

        public RecyclerAdapter(ArrayList<ShabadClass> temp) {
            this.listOfShs = temp;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_list_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);

                    ShabadClass sc = listOfShs.get(position);
                    // Each bind overwrites the activity field fileName with this row's name, and
                    // showBDialog later builds its path from that field.
                    fileName = sc.getFileName();

                    // Names of four characters or fewer skip this block, so their color, download
                    // icon and background stay as the recycled view last had them.
                    if (sc.getFileName().length() > 4) {
                        try {
                            if (playedFiles.contains(sc.getFileName())) {
                                holder.name.setTextColor(Color.BLUE);
                            } else {
                                holder.name.setTextColor(Color.BLACK);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // A true boolean stored in preferences under the row's URL marks it as
                        // downloaded and shows the check icon instead of the cloud icon.
                        if (sharedPreferences.getBoolean(sc.getFileUrl(), false)) {
                            holder.download.setImageResource(R.drawable.checked);
                        } else {
                            holder.download.setImageResource(R.drawable.ic_baseline_cloud_download_24);
                        }

                        holder.download.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.bookmarked), PorterDuff.Mode.MULTIPLY);
                        // Backgrounds alternate by adapter position: positions 0, 2, 4 get the
                        // even color.
                        if (position % 2 == 0) {
                            holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
                        } else {
                            holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
                        }
                    }

                    holder.name.setTypeface(roboto);

                    String rawString = sc.getFileName();
                    String finalString = searchEditText.getText().toString();

                    if (finalString == null || finalString.isEmpty()) {
                        holder.name.setText(
                                Html.fromHtml(AppConstants.returnTheekName(sc.getFileName())));
                    } else {
                        // Both sides are lowercased with Locale.US so device locale rules cannot
                        // change the letters being compared. For a row named "Sukhmani Sahib" and
                        // query "mani", startPos is 4 and endPos 8, so characters 4 to 7 of the
                        // raw name are drawn bold in the highlight color.
                        int startPos = rawString.toLowerCase(Locale.US).indexOf(finalString.toLowerCase(Locale.US));
                        int endPos = startPos + finalString.length();

                        if (startPos != -1) {
                            Spannable spannable = new SpannableString(rawString);
                            ColorStateList blueColor
                                    = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#ff5200")});
                            TextAppearanceSpan highlightSpan
                                    = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                            spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.name.setText(spannable);
                        } else {
                            // No match --> use original string
                            holder.name.setText(
                                    Html.fromHtml(AppConstants.returnTheekName(rawString)));
                        }

                    }

                }

        @Override
        public int getItemCount() {
            return listOfShs.size();
        }

        /**
         * Needs a connection. Every row of listOfShs, which is filteredList while searching,
         * becomes a sample in order, so position indexes the same row in the new playlist. The
         * shared manager is reset before the samples are replaced and AudioPlayerActivity receives
         * the index, URL and a type tag.
         */
        public void thePlayerCode(int position) {
            Constants constants = new Constants();
            if (constants.checkConnection(getApplicationContext())) {
                ArrayList<Samples.Sample> urls = new ArrayList<>();
                String nameString = "";
                for (int i = 0; i < listOfShs.size(); i++) {
                    urls.add(new Samples.Sample("i",
                            listOfShs.get(i).getFileName(),
                            listOfShs.get(i).getFileUrl(), "", ""));
                    nameString = nameString + listOfShs.get(i).getFileName();
                }
                playlistManager = App.Singleton.getInstance().getPlaylistManager();
                playlistManager.reset();
                Samples.INSTANCE.setAudio(urls);
                Intent i = new Intent(context, AudioPlayerActivity.class);
                i.putExtra(EXTRA_INDEX, position);
                i.putExtra(AUDIO_URL, listOfShs.get(position).getFileUrl());
                i.putExtra(TYPE_AUDIO, "LARIVAARa");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                constants.centralToast(getApplicationContext(), "Please connect to the internet.");
            }
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * One holder listener serves the play icon, download icon and whole row, dispatching on
         * the clicked view's id.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name;
            String typeName;
            ImageView icon;
            LinearLayout layout;
            ImageView download, play;

            public MyViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.layout);
                name = itemView.findViewById(R.id.name);
                icon = itemView.findViewById(R.id.icon);
                download = itemView.findViewById(R.id.download);
                play = itemView.findViewById(R.id.play);
                play.setOnClickListener(this);
                download.setOnClickListener(this);
                layout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                String fileNameWithExtension = listOfShs.get(getAdapterPosition()).getFileName();
                // The expected offline file is the row name with every '&' removed plus ".mp3" in
                // the app's folder under Downloads; "A & B" becomes "A  B.mp3". java.io.File
                // collapses the doubled separators.
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + fileNameWithExtension.replace("&", "") + ".mp3";

                AppConstants constants = new AppConstants();
                // Every button here requires a connection unless the file is already downloaded;
                // otherwise offline only a toast is shown.
                if (constants.checkConnection(getApplicationContext()) || new File(filePath).exists()) {
                    switch (view.getId()) {
                        case R.id.play:
                            if (new File(filePath).exists()) {
                                // commit writes synchronously, so the name is stored before
                                // SplashScreen starts and reads it for offline play.
                                editor.putString("nameToPlay", fileNameWithExtension.replace("&", "") + ".mp3").commit();
                                startActivity(new Intent(context, SplashScreen.class));
                            } else {
                                thePlayerCode(getAdapterPosition());
                            }
                            break;
                        case R.id.layout:
                            if (new File(filePath).exists()) {
                                editor.putString("nameToPlay", fileNameWithExtension.replace("&", "") + ".mp3").commit();
                                // Same as the play icon, but the row is also redrawn before the
                                // offline player opens.
                                adapter.notifyItemChanged(getAdapterPosition());
                                startActivity(new Intent(context, SplashScreen.class));
                            } else {
                                thePlayerCode(getAdapterPosition());
                            }
                            break;
                        case R.id.star:
                            // Toggles the liked flag in memory and in the database row keyed by
                            // URL, then redraws the row so its state shows.
                            if (listOfShs.get(getPosition()).isLiked.equals("NOTlIKED")) {
                                listOfShs.get(getPosition()).setIsLiked("liked");
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getFileUrl(),"liked");
                                DisplayHelper displayHelper = new DisplayHelper();
                                displayHelper.setName(listOfShs.get(getPosition()).getFileName());
                                displayHelper.setUrl(listOfShs.get(getPosition()).getFileUrl());
                                displayHelper.setIsLiked("liked");
                            } else {
                                listOfShs.get(getPosition()).setIsLiked("NOTlIKED");
                                DisplayHelper displayHelper = new DisplayHelper();
                                displayHelper.setName(listOfShs.get(getPosition()).getFileName());
                                displayHelper.setUrl(listOfShs.get(getPosition()).getFileUrl());
                                displayHelper.setIsLiked("NOTlIKED");
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getFileUrl(),"notLiked");
                            }
                            notifyItemChanged(getPosition());
                            break;
                        case R.id.download:
                            // Without write permission the tap only raises the system prompt and
                            // ends; the user must tap again after granting. With permission the
                            // folder is ensured first, then an existing file plays offline and a
                            // missing one is handed to DownloadTest with its URL and target name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                //Permission Denied ...Request to accept permission
                                if (!AppConstants.isStorageGranted(context)) {
                                    //Requesting Permission ...Allow or deny box will pop-up
                                    ActivityCompat.requestPermissions((Activity) context, permission, STORAGE_CODE);
                                } else {                                              //Permission already Granted
                                    boolean makeDIR = makeDirectory();

                                    if (makeDIR) {
                                        Toast.makeText(ListingActivity.this, "Folder created in Downloads Directory.", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "onResume: filePath: " + filePath);
                                        if (new File(filePath).exists()) {
                                            editor.putString("nameToPlay", fileNameWithExtension.replace("&", "") + ".mp3").commit();
                                            adapter.notifyItemChanged(getAdapterPosition());
                                            startActivity(new Intent(context, SplashScreen.class));
                                        } else {
                                            Intent intent = new Intent(context, DownloadTest.class);
                                            intent.putExtra("URL_TO_DOWNLOAD", listOfShs.get(getAdapterPosition()).getFileUrl());
                                            intent.putExtra("NAME_FILE", fileNameWithExtension.replace("&", "") + ".mp3");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    } else {
                                        Toast.makeText(ListingActivity.this, "Folder not created.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    AppConstants constants1 = new AppConstants();
                    constants1.centralToast(getApplicationContext(), "Please connect to the internet.");
                }
            }
        }
    }

    /**
     * Popup version of the options menu anchored on the menu view. Its logoff only calls
     * finishAffinity, closing this task's activities without stopping MediaService.
     */
    public void showPopMenu(View view) {
        final PopupMenu menu = new PopupMenu(context, findViewById(R.id.menuP));
        menu.getMenuInflater().inflate(R.menu.main_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        AppConstants constants1 = new AppConstants();
                        constants1.shareAppp(getApplicationContext());
                        break;
                    case R.id.rateStar:
                        AppConstants constants = new AppConstants();
                        constants.packageOnPlayStore(getApplicationContext(),"gianijangbir.singh");
                        break;
                    case R.id.app:
                        AppConstants.gmail(ListingActivity.this);
                        break;
                    case R.id.logoff:
                        finishAffinity();
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Closes this screen; the View parameter lets a layout bind it as a click handler.
     */
    public void finishIt(View view) {
        finish();
    }

    /**
     * Pushes the manager's current item, state and progress through the same callbacks the manager
     * uses, so the panel catches up with playback that changed while the activity was paused. Any
     * exception is printed and the rest of the refresh is skipped.
     */
    private void updateCurrentPlaybackInformation() {
        try {
            Log.e(TAG, "updateCurrentPlaybackInformation: ");
            PlaylistItemChange<MediaItem> currentItemChange = playlistManager.getCurrentItemChange();
            if (currentItemChange != null) {
                onPlaylistItemChanged(currentItemChange.getCurrentItem(), currentItemChange.getHasNext(), currentItemChange.getHasPrevious());
                currentUrl=currentItemChange.getCurrentItem().getMediaUrl();
                // Overrides the label set by onPlaylistItemChanged with the title minus any '&'.
                currentPlaying.setText("Playing: "+ currentItemChange.getCurrentItem().getTitle().replace("&",""));
            }

            PlaybackState currentPlaybackState = playlistManager.getCurrentPlaybackState();
            if (currentPlaybackState != PlaybackState.STOPPED) {
                onPlaybackStateChanged(currentPlaybackState);
            }

            MediaProgress currentProgress = playlistManager.getCurrentProgress();
            if (currentProgress != null) {
                onProgressUpdated(currentProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean sendByNotication = false;
    String currentUrl = "";

    /**
     * Stores the index that startPlayback later compares with the manager's position.
     */
    private void retrieveExtras(int indexToCapture) {
        try {
            selectedIndex = indexToCapture;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "retrieveExtras: exception: "+e.toString());
        }
    }

    /**
     * Listeners are attached first so seek and button events work as soon as playback starts; a
     * freshly set up playlist is always started, an existing one only when its position differs.
     */
    private void init() {
        setupListeners();
        if (setupPlaylistManager()) { //If completing setup has already been done earlier we want to skip
            startPlayback(true);
        } else {
            startPlayback(false);
        }
    }

    private void startPlayback(boolean forceStartPlayback) {
        // play(0, false) starts the item from its beginning and not paused.
        if (forceStartPlayback || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            playlistManager.play(0, false);
        }
    }

    /**
     * Returns false when the manager already carries PLAYLIST_ID, otherwise fills it with an empty
     * item list at selectedIndex, stamps the id and returns true.
     */
    private boolean setupPlaylistManager() {
        Log.e(TAG, "setupPlaylistManager: yes its running;" );
        playlistManager = App.Singleton.getInstance().getPlaylistManager();

        //If the media service previously died the current playlist may need to b repopulated
        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }
        LinkedList<MediaItem> mediaItems = new LinkedList<>();

        playlistManager.setParameters(mediaItems, selectedIndex);
        playlistManager.setId(PLAYLIST_ID);
        hidingButtons();
        return true;
    }
    /**
     * Only ever hides: previous and next go when arrayList has a single row or when the manager
     * reports no item in that direction.
     */
    private void hidingButtons()
    {
        if(arrayList.size() == 1){
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if(!playlistManager.isNextAvailable()){
            nextButton.setVisibility(View.GONE);
        }

        if(!playlistManager.isPreviousAvailable()){
            previousButton.setVisibility(View.GONE);
        }

        Log.e(TAG, "hidingButtons: N"+ playlistManager.isNextAvailable());
        Log.e(TAG, "hidingButtons: P"+ playlistManager.isPreviousAvailable());
    }

    private void retrieveViews() {
        loadingBar = findViewById(R.id.audio_player_loading);
        currentPositionView = findViewById(gianijangbir.singh.R.id.audio_player_position);
        durationView = findViewById(gianijangbir.singh.R.id.audio_player_duration);
        seekBar = findViewById(gianijangbir.singh.R.id.audio_player_seek);
        previousButton = findViewById(gianijangbir.singh.R.id.audio_player_previous);
        playPauseButton = findViewById(gianijangbir.singh.R.id.audio_player_play_pause);
        nextButton = findViewById(gianijangbir.singh.R.id.audio_player_next);
    }

    private void setupListeners() {
        // A drag flags userInteracting and tells the manager seeking started; user moves update
        // seekPosition, and release sends that final position, clears the flag and resets it to
        // -1.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekPosition = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                this.seekPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userInteracting = true;
                seekPosition = seekBar.getProgress();
                playlistManager.invokeSeekStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userInteracting = false;
                playlistManager.invokeSeekEnded(seekPosition);
                seekPosition = -1;
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistManager.invokePrevious();
                // selectedIndex is moved by hand in step with invokePrevious and invokeNext, so it
                // can fall below zero or past the end if the manager declines the move.
                selectedIndex = selectedIndex - 1;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistManager.invokePausePlay();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistManager.invokeNext();
                selectedIndex = selectedIndex + 1;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database stays open for the activity's whole life and is closed only here.
        myDataBase.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so callbacks never reach a
        // paused activity.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is fetched again on every resume and the state replay runs after
        // registration, so no change is lost between the two.
        playlistManager = App.Singleton.getInstance().getPlaylistManager();
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);
        updateCurrentPlaybackInformation();
    }

    /**
     * Sorts the given list by name ignoring case, then sortList re-sorts arrayList by timestamp
     * before the adapter is told to redraw.
     */
    public void sorting(ArrayList<ShabadClass> temps) {
        Collections.sort(temps, new Comparator<ShabadClass>() {
            @Override
            public int compare(ShabadClass info1, ShabadClass info2) {
                return info1.getFileName().compareToIgnoreCase(info2.getFileName());
            }
        });
        sortList();
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                AppConstants constants1 = new AppConstants();
                constants1.shareAppp(getApplicationContext());
                break;
            case R.id.rateStar:
                AppConstants constants = new AppConstants();
                constants.packageOnPlayStore(getApplicationContext(),"gianijangbir.singh");
                break;
            case R.id.app:
                AppConstants.gmail(ListingActivity.this);
                break;
            // Stops MediaService before closing the task's activities, so playback ends with the
            // app.
            case R.id.logoff:
                stopService(new Intent(getApplicationContext(),MediaService.class));
                finishAffinity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a play or download dialog; the download button reads "Play Offline." when the target
     * file exists. The dialog is dismissed after any download tap, including one that only asked
     * for permission.
     */
    private void showBDialog(final ArrayList<ShabadClass> listOfShs, final int position) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.play_download, null);
        Button play;
        Button download;
        play = dialogView.findViewById(R.id.play);
        download = dialogView.findViewById(R.id.download);
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + AppConstants.returnTheekNameFile(fileName);
        Log.e(TAG, "onResume: filePath: " + filePath);
        if (
                new File(filePath).exists()

        ) {
            download.setText("Play Offline.");
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //Permission Denied ...Request to accept permission
                    if (!AppConstants.isStorageGranted(context)) {
                        //Requesting Permission ...Allow or deny box will pop-up
                        ActivityCompat.requestPermissions((Activity) context, permission, STORAGE_CODE);
                    } else {                                              //Permission already Granted
                        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + fileName.replace("&", "") + ".mp3";
                        Log.e(TAG, "onResume: filePath: " + filePath);
                        if (
                                new File(filePath).exists()

                        ) {
                            editor.putString("nameToPlay", fileName.replace("&", "") + ".mp3").commit();
                            startActivity(new Intent(context, SplashScreen.class));
                        } else {
                            Intent intent = new Intent(context, DownloadTest.class);
                            intent.putExtra("URL_TO_DOWNLOAD", listOfShs.get(position).getFileUrl());
                            intent.putExtra("NAME_FILE", AppConstants.returnTheekNameFile(fileName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                }
                if (playDownlodDialog.isShowing()) {
                    playDownlodDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        playDownlodDialog = dialogBuilder.create();
        playDownlodDialog.show();
        //dialog for showing Play/Download option
    }

    /**
     * Sets the list's bottom margin to the bottom_margin dimension and reapplies the layout params
     * so the change takes effect.
     */
    private void setMarginBottomRecycler() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int dpss = (int) getResources().getDimensionPixelSize(R.dimen.bottom_margin);
        mlp.setMargins(mlp.getMarginStart(), mlp.getMarginEnd(), mlp.getMarginEnd(), dpss);
        recyclerView.setLayoutParams(mlp);
    }

    /**
     * Orders arrayList by numeric timestamp, largest first: rows stamped 1700.5 and 1600 come out
     * as 1700.5 then 1600. A timestamp that is not a number makes parseDouble throw and aborts the
     * sort.
     */
    private void sortList() {
        Collections.sort(arrayList, new Comparator<ShabadClass>() {
            @Override
            public int compare(ShabadClass s1, ShabadClass s2) {
                return (Double.parseDouble(s1.getTimestamp()) > Double.parseDouble(s2.getTimestamp()))
                        ? -1 : (Double.parseDouble(s1.getTimestamp()) < Double.parseDouble(s2.getTimestamp())) ? 1 : 0;
            }
        });
    }

    private String returnUrl(String urlShabad) {
        try {
            if (!urlShabad.startsWith("http://")) {
                urlShabad = "http://" + urlShabad;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlShabad;
    }

    /**
     * Returns true when the folder already exists or mkdir creates it. mkdir makes only the last
     * level, so Downloads itself must exist; any exception yields false.
     */
    public boolean makeDirectory() {
        try {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh/";
            if (!new File(filePath).exists()
            ) {
                return new File(filePath).mkdir();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "makeDirectory: error due t :" + e.toString());
            return false;
        }
    }

    /**
     * Intent extra keys; thePlayerCode sends TYPE_AUDIO, EXTRA_INDEX and AUDIO_URL to
     * AudioPlayerActivity.
     */
    public static final String TYPE_AUDIO = "AUDIO_TYPE";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_TITLE = "TITLE_OF_SHABAD";
    public static final String EXTRA_URL_IMAGE = "URL";
    public static final String AUDIO_URL = "URLOFAUDIOCURRENT_TO_PLAY";

}
