/*
 * Shows a searchable list of recordings read from the app database, chosen by the "keyword" extra,
 * and lets the user stream a recording, download it or play a local copy. onCreate finds the views
 * and opens the database, then nextStep fills arrayList through loadRows, attaches a
 * RecyclerAdapter and wires the radio group, search box and share button. Each change to the shown
 * rows attaches a new adapter: over arrayList, or over filteredList while search text is present.
 * Row taps go through MyViewHolder, which opens a local file via SplashScreen and the "nameToPlay"
 * preference, streams via AudioPlayerActivity, or downloads via DownloadTest. Between onResume and
 * onPause the screen listens to the shared PlaylistManager to drive the seek bar, spinner and
 * play, next and previous buttons.
 */
package centra.com.bhaiharjinderssrinagar;

import android.Manifest;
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
import android.view.MenuInflater;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.List;
import java.util.Locale;

/**
 * Implements both playlist listener interfaces so the PlaylistManager can push item, state and
 * progress changes into this screen; it registers in onResume and unregisters in onPause.
 */
public class ListingActivityOther extends AppCompatActivity implements PlaylistListener<MediaItem>, ProgressListener {
    LinearLayout playLa;
    /**
     * Rebuilt whenever the shown list changes; the RecyclerView is pointed at the new instance
     * each time instead of the old one being refilled.
     */
    RecyclerAdapter adapter;
    private static final String TAG = "Listing";
    RadioGroup radioGroup;
    /**
     * Text handed to the share action; set to the current title on each item change, and replaced
     * by a full message when the manager is playing at tap time.
     */
    String whichSongListening = "";
    EditText searchEditText;
    String artistName;
    String imageOfArtist;
    String shabadTitle;
    String urlOfShabad;
    /**
     * Id stamped on the shared PlaylistManager by setupPlaylistManager; when the manager already
     * carries it, the existing playlist is left as it is.
     */
    public static final int PLAYLIST_ID = 4;

    private PlaylistManager playlistManager;
    /**
     * Index of the item to play; it moves by one on each next or previous tap so startPlayback can
     * compare it with the manager's position.
     */
    private int selectedIndex = 0;
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_TITLE = "TITLE_OF_SHABAD";
    public static final String EXTRA_URL_IMAGE = "URL";
    private String filePathToDownload = "";
    /**
     * Overwritten in onBindViewHolder with each bound row's name, so it holds the most recently
     * bound row; showBDialog reads it.
     */
    private String fileName = "";
    /**
     * True while the All radio button is checked; loadRows reads it to choose between the
     * keyword-driven rows and the liked rows.
     */
    boolean isAllSelected = true;
    /**
     * Last non-empty search text; it is not cleared when the box is emptied.
     */
    String searchText = "";
    /**
     * Request code sent with the storage permission request from both the row and the dialog
     * download paths.
     */
    private static final int STORAGE_CODE = 1313;
    private ProgressBar loadingBar;
    private TextView currentPositionView;
    private TextView durationView;
    private TextView currentPlaying;
    private LinearLayoutManager mLinearLayoutManager;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private SeekBar seekBar;
    /**
     * Set for the length of a seek-bar drag so onProgressUpdated does not move the thumb under the
     * user's finger.
     */
    private boolean userInteracting;
    /**
     * Raised on every item change and lowered after the first progress report with a positive
     * duration, so the seek-bar maximum is set once per item.
     */
    private boolean shouldSetDuration;
    public static final String AUDIO_URL = "URLOFAUDIOCURRENT_TO_PLAY";
    public static final String TYPE_AUDIO = "AUDIO_TYPE";
    private RecyclerView recyclerView;
    /**
     * Rows for the current mode; several methods replace this reference outright, so an older
     * adapter may still hold an earlier list object.
     */
    ArrayList<ShabadClass> arrayList;
    Context context;
    /**
     * Last "&&" segment of the keyword extra, used as the query key for getShabadsOthers.
     */
    String mainType = "";
    /**
     * Raw keyword extra; loadRows checks its prefix and logic() switches on its full value.
     */
    String entryOption;

    /**
     * Default preferences: a true boolean stored under a file URL marks that row as downloaded,
     * and the nameToPlay string tells SplashScreen which local file to open.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String currentUrl = "";


    AppDatabase myDataBase;
    /**
     * Dialog built by showBDialog, kept in a field so its download handler can dismiss it.
     */
    Dialog playDownlodDialog;

    LinearLayout layoutTImeProgress, audio_player_controls_container;
    /**
     * Names of files already played; onBindViewHolder draws a row in blue when its name is in this
     * list.
     */
    ArrayList<String> playedFiles;

    /**
     * requestWindowFeature must run before setContentView, because Android throws if a window
     * feature is requested after content is set; that is why the window setup comes first. Views
     * are found and the database is opened before nextStep, whose listeners use both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_listing);
        context = this;
        playedFiles = new ArrayList<>();

        roboto = Typeface.createFromAsset(getAssets(), "roboto.ttf");

        // Created once and reused by searchHitter, which clears and refills it on each search.
        filteredList = new ArrayList<>();
        arrayList = new ArrayList<>();
        recyclerView = findViewById(gianijangbir.singh.R.id.recyclerView);
        searchEditText = findViewById(R.id.searchEditText);
        audio_player_controls_container = findViewById(R.id.panel_layout);
        playLa = findViewById(R.id.playLa);
        layoutTImeProgress = findViewById(R.id.layoutTImeProgress);
        currentPlaying = findViewById(R.id.currentPlaying);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // The player controls are found here because the playlist callbacks and hidingButtons use
        // them without null checks.
        retrieveViews();

        // Opens the database file at version 4; the readable and writable calls that follow force
        // it to be created or upgraded now rather than on the first query.
        myDataBase = new AppDatabase(getApplicationContext(), "ApplicationNew5.db", null, 4);
        myDataBase.getReadableDatabase();
        myDataBase.getWritableDatabase();

        nextStep();
        Log.e(TAG, "onCreate: lising activty called.");
    }

    /**
     * Builds the list and wires every control on the screen; it runs once from onCreate after the
     * database is open, because loadRows queries it.
     */
    private void nextStep() {
        entryOption = getIntent().getStringExtra("keyword");
        // The last part of the keyword extra becomes mainType. For example, "FOLDER_LARIVAAR&&X"
        // gives mainType "X", and a keyword without "&&" is its own mainType. A missing extra
        // throws here, before the list is built.
        String[] tempStore = entryOption.split("&&");
        mainType = tempStore[tempStore.length - 1];
        // Fills arrayList before any adapter exists, so the first adapter already holds the rows.
        loadRows();

        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new RecyclerAdapter(arrayList);
        // The list starts transparent and its alpha is animated up by 1, so it fades in.
        recyclerView.setAlpha(0);
        recyclerView.setAdapter(adapter);
        recyclerView.animate().alphaBy(1);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        radioGroup = findViewById(R.id.radioKb);

        // Choosing All reloads through loadRows; choosing Liked empties the old list in place and
        // switches to the liked rows. Either way a fresh adapter is attached, because arrayList
        // may now point at a different object than the old adapter holds.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.allRadioButton) {
                    isAllSelected = true;
                    loadRows();
                    adapter = new RecyclerAdapter(arrayList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                    return;
                } else if (checkedId == R.id.likedRadioButton) {
                    isAllSelected = false;
                    // Empties the object the current adapter holds before the reference moves to
                    // the liked list.
                    arrayList.clear();
                    arrayList = myDataBase.getLikedShabads();
                    if (arrayList.size() == 0) {
                        new Constants().centralToast(getApplicationContext(), "No Audio liked (⭐)");
                    }

                    adapter = new RecyclerAdapter(arrayList);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
            }
        });
        fabbing();

        // Runs a 700 ms wobble on the search bar with a repeat count of 2, drawing the eye to it
        // when the screen opens.
        YoYo.with(Techniques.Wobble)
                .duration(700)
                .repeat(2)
                .playOn(findViewById(R.id.searchLayout));
        // All three callbacks rerun the search, so one keystroke reloads and filters the list
        // three times. beforeTextChanged sees the text as it was before the edit, and the other
        // two see the new text.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: " + arrayList.size());
                searchHitter();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchHitter();
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchHitter();
            }
        });
        // Labels the screen with whatever the shared manager has as its current item. If
        // getCurrentItem returns null, getTitle throws and the catch leaves the label unchanged.
        // The controls panel is hidden whenever the manager call succeeds.
        try {
            playlistManager = App.Singleton.getInstance().getPlaylistManager();
            MediaItem currentItem = playlistManager.getCurrentItem();
            audio_player_controls_container.setVisibility(View.GONE);
            currentPlaying.setText("Playing: " + currentItem.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the matching rows while search text is present; the same object is reused between
     * searches.
     */
    ArrayList<ShabadClass> filteredList;

    /**
     * Attaches a new adapter on every call instead of filtering the shown one in place.
     */
    private void searchHitter() {
        // Filtering always restarts from the shown list reloaded from the database.
        loadRows();
        // With an empty box the whole list is shown again.
        if (searchEditText.getText().toString().length() > 0) {
            searchText = searchEditText.getText().toString();
            filteredList.clear();
            // Matching is a case-insensitive substring test on the file name. For example, the
            // text "KAT" matches "Ardas Katha" because both sides are lowercased before contains
            // runs.
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getFileName().toLowerCase().trim().toLowerCase().contains(searchText.toLowerCase())) {
                    filteredList.add(arrayList.get(i));
                }
            }

            // onBindViewHolder then bolds the same search text inside each matching name.
            adapter = new RecyclerAdapter(filteredList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(mLinearLayoutManager);
        } else {
            adapter = new RecyclerAdapter(arrayList);
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadRows() {
        // While Liked is chosen the liked rows are shown. Otherwise the FOLDER_LARIVAAR prefix
        // loads its list from getShabadsOthers; other keywords go through logic().
        if (!isAllSelected) {
            arrayList = myDataBase.getLikedShabads();
        } else if (entryOption.startsWith("FOLDER_LARIVAAR")) {
            arrayList = myDataBase.getShabadsOthers(mainType);
        } else {
            logic();
        }
    }

    /**
     * Rebuilds arrayList in place from getShabadsOther; the full keyword chooses the order and the
     * filter.
     */
    private void logic() {
        int i;
        ArrayList<ShabadClass> list;
        arrayList.clear();
        switch (entryOption) {
            // Walks the rows from the end, so they appear in reverse database order.
            case "larivaar_katha": {
                list = myDataBase.getShabadsOther();
                for (i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getFileName().startsWith(""))
                        arrayList.add(list.get(i));
                }
                break;
            }
            // Copies every row in database order.
            case "allkatha": {
                list = myDataBase.getShabadsOther();
                for (i = 0; i < list.size(); i++) {
                    arrayList.add(list.get(i));
                }
                break;
            }
            // Keeps rows whose URL contains the keyword, or the keyword2 extra when present,
            // ignoring case. The keyword2 test runs only when hasExtra is true, because && binds
            // tighter than ||. With keyword "ardas/", a URL ending ".../Ardas/x.mp3" is kept.
            case "ardas/": {
                list = myDataBase.getShabadsOther();
                for (i = 0; i < list.size(); i++) {
                    if (list.get(i).getFileUrl().toLowerCase().contains(getIntent().getStringExtra("keyword").toLowerCase()) || getIntent().hasExtra("keyword2") && list.get(i).getFileUrl().toLowerCase().contains(getIntent().getStringExtra("keyword2").toLowerCase())) {
                        arrayList.add(list.get(i));
                    }
                }
                break;
            }
            // Any other keyword lists every row in reverse database order.
            default: {
                list = myDataBase.getShabadsOther();
                for (i = list.size() - 1; i >= 0; i--) {
                    Log.e(TAG, "onCreate: name is : " + list.get(i).getFileName());
                    arrayList.add(list.get(i));
                }
            }
        }
    }


    /**
     * Wires the share button. The message names the recording only when the manager reports
     * PLAYING at tap time. Otherwise the share sends whatever whichSongListening last held, which
     * is empty until an item change sets it. Exceptions from the manager are swallowed, so sharing
     * still goes ahead.
     */
    private void fabbing() {

        ImageView fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playlistManager = App.Singleton.getInstance().getPlaylistManager();
                    if (playlistManager.getCurrentPlaybackState() == PlaybackState.PLAYING) {
                        MediaItem currentItem = playlistManager.getCurrentItem();
                        audio_player_controls_container.setVisibility(View.GONE);
                        whichSongListening = "Waheguru Ji! I am reciting the following Katha of Example Speaker Ji: \n\n❁" + currentItem.getTitle() + "❁\n\n";
                    }
                } catch (Exception e) {
                }

                new AppConstants().shareAppwithSong(getApplicationContext(), whichSongListening);
            }
        });
    }

    /**
     * Called by the manager on each item change, and by updateCurrentPlaybackInformation on
     * resume. It arms shouldSetDuration, updates the label and enables next or previous from the
     * flags passed in.
     */
    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        shouldSetDuration = true;
        currentPlaying.setText("Playing: " + currentItem.getTitle());
        whichSongListening = currentItem.getTitle();
        nextButton.setEnabled(hasNext);
        previousButton.setEnabled(hasPrevious);
        hidingButtons();
        return true;
    }

    /**
     * Maps manager states onto the controls. The retrieving, preparing and seeking states show the
     * spinner; PLAYING and PAUSED restore the buttons with the matching icon; STOPPED closes the
     * screen. Any other state changes nothing.
     */
    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaybackState playbackState) {
        switch (playbackState) {
            case RETRIEVING:
            case PREPARING:
            case SEEKING: {
                restartLoading();
                break;
            }
            case PLAYING: {
                doneLoading(true);
                break;
            }
            case PAUSED: {
                doneLoading(false);
                break;
            }
            case STOPPED: {
                finish();
                break;
            }
        }

        return true;
    }

    /**
     * Order matters here: loadCompleted makes all three buttons visible, then hidingButtons hides
     * next or previous again when the manager has none.
     */
    private void doneLoading(boolean isPlaying) {
        loadCompleted();
        updatePlayPauseImage(isPlaying);
        hidingButtons();
    }

    /**
     * Shows pause while playing and play while paused, so the icon shows the action the next tap
     * will take.
     */
    private void updatePlayPauseImage(boolean isPlaying) {
        int imageRes = isPlaying ? R.drawable.pause : R.drawable.pla;
        playPauseButton.setImageResource(imageRes);
    }

    public void loadCompleted() {
        try {
            playPauseButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the buttons with INVISIBLE rather than GONE, so the layout keeps their space while the
     * spinner is shown.
     */
    public void restartLoading() {
        try {
            playPauseButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seek-bar maximum becomes the duration in the same units the manager uses for position,
     * so setProgress with the position lines up with it.
     */
    private void setDuration(long duration) {
        try {
            seekBar.setMax((int) duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thumb and buffer updates are skipped while the user drags. Secondary progress is the
     * duration times the buffered fraction; for example, a duration of 200000 with 0.25 buffered
     * gives 50000.
     */
    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress progress) {
        try {
            if (shouldSetDuration && progress.getDuration() > 0) {
                shouldSetDuration = false;
                setDuration(progress.getDuration());
            }

            if (!userInteracting) {
                seekBar.setSecondaryProgress((int) (progress.getDuration() * progress.getBufferPercentFloat()));
                seekBar.setProgress((int) progress.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    Typeface roboto;

    /**
     * Inflates the same menu as the action bar and anchors it to the menuP view, whatever view is
     * passed in. Unlike onOptionsItemSelected, its logoff item closes the task's activities
     * without stopping MediaService.
     */
    public void showPopMenu(View view) {
        PopupMenu dropDownMenu = new PopupMenu(context, findViewById(R.id.menuP));
        MenuInflater inflater = dropDownMenu.getMenuInflater();
        inflater.inflate(R.menu.main_menu, dropDownMenu.getMenu());
        dropDownMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        new AppConstants().shareAppp(getApplicationContext());
                        break;

                    case R.id.rateStar:
                        new AppConstants().packageOnPlayStore(getApplicationContext(), "com.example.kathaapp");
                        break;

                    case R.id.logoff:
                        finishAffinity();
                        break;
                    case R.id.app:
                        AppConstants.gmail(ListingActivityOther.this);
                        break;

                }

                return true;
            }
        });
        dropDownMenu.show();
    }

    /**
     * Closes only this screen; finishing an activity does not stop a running service.
     */
    public void finishIt(View view) {
        finish();
    }

    /**
     * Replays the manager's current item, state and progress through the listener methods, so a
     * screen resumed mid-playback shows the same controls as one that received every callback.
     * STOPPED is not replayed, because onPlaybackStateChanged would then close the screen right
     * after it resumes.
     */
    private void updateCurrentPlaybackInformation() {
        try {
            Log.e(TAG, "updateCurrentPlaybackInformation: ");
            PlaylistItemChange<MediaItem> currentItemChange = playlistManager.getCurrentItemChange();
            if (currentItemChange != null) {
                onPlaylistItemChanged(currentItemChange.getCurrentItem(), currentItemChange.getHasNext(), currentItemChange.getHasPrevious());
                currentUrl = (currentItemChange.getCurrentItem().getMediaUrl());
                // Replaces the label set by onPlaylistItemChanged with the title stripped of "&";
                // for example, "Japji & Rehras" becomes "Japji  Rehras".
                currentPlaying.setText("Playing: " + currentItemChange.getCurrentItem().getTitle().replace("&", ""));
            }


            PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
            if (playbackState != PlaybackState.STOPPED) {
                onPlaybackStateChanged(playbackState);
            }

            MediaProgress progress = playlistManager.getCurrentProgress();
            if (progress != null) {
                onProgressUpdated(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean sendByNotication = false;

    /**
     * Stores the given index as the one startPlayback will use.
     */
    private void retrieveExtras(int index) {
        try {
            selectedIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "retrieveExtras: exception: " + e.toString());
        }
    }

    /**
     * Seek and button listeners are attached before playback starts, and the result of
     * setupPlaylistManager decides whether playback restarts.
     */
    private void init() {
        setupListeners();
        startPlayback(setupPlaylistManager());
    }

    /**
     * Restarts at selectedIndex, from the beginning and not paused, when the playlist was just
     * installed or the manager is on another index; otherwise playback carries on. For example, a
     * manager at 2 with selectedIndex 3 jumps to 3.
     */
    private void startPlayback(boolean restart) {
        if (restart || playlistManager.getCurrentPosition() != selectedIndex) {
            playlistManager.setCurrentPosition(selectedIndex);
            playlistManager.play(0, false);
        }
    }

    /**
     * Returns false and keeps the manager's playlist when the manager already carries PLAYLIST_ID.
     * Otherwise it installs an empty item list starting at selectedIndex, stamps the id and
     * returns true, so startPlayback restarts.
     */
    private boolean setupPlaylistManager() {
        Log.e(TAG, "setupPlaylistManager: yes its running;");
        playlistManager = App.Singleton.getInstance().getPlaylistManager();

        if (playlistManager.getId() == PLAYLIST_ID) {
            return false;
        }

        List<MediaItem> mediaItems = new LinkedList<>();
        playlistManager.setParameters(mediaItems, selectedIndex);
        playlistManager.setId(PLAYLIST_ID);

        hidingButtons();
        return true;
    }

    /**
     * This method only hides buttons; loadCompleted is what shows them again. A one-row list hides
     * both, and the manager's next and previous availability hides each one separately.
     */
    private void hidingButtons() {
        if (arrayList.size() == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if (!playlistManager.isNextAvailable()) {
            nextButton.setVisibility(View.GONE);
        }

        if (!playlistManager.isPreviousAvailable()) {
            previousButton.setVisibility(View.GONE);
        }

        Log.e(TAG, "hidingButtons: N" + playlistManager.isNextAvailable());
        Log.e(TAG, "hidingButtons: P" + playlistManager.isPreviousAvailable());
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

    /**
     * seekPosition stays at -1 between drags. A drag records the starting progress, each user move
     * updates it, and releasing sends that last value to the manager. Changes made through
     * setProgress are ignored by the fromUser check.
     */
    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekPosition = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                seekPosition = progress;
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

        // selectedIndex moves with each tap so startPlayback compares against the index the
        // manager is expected to be on.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playlistManager.invokePrevious();
                selectedIndex--;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playlistManager.invokePausePlay();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistManager.invokeNext();
                selectedIndex++;
            }
        });

    }

    /**
     * The database is closed here because the adapter and radio group query it for the activity's
     * whole life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDataBase.close();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Removes the listeners so the services data isn't leaked
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Retrieves the latest information
        playlistManager = App.Singleton.getInstance().getPlaylistManager();

        //Adds the listeners to the playlist manager
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        // Runs after registration, so no change that happens between the replay and the first
        // pushed callback is missed.
        updateCurrentPlaybackInformation();
    }

    /**
     * Sorts the given list by name ignoring case, then sortList sorts arrayList by timestamp,
     * newest first. When both are the same list, the stable sort keeps name order among equal
     * timestamps; for example, rows "b" and "A" that both have timestamp 5 end up as "A" then "b".
     */
    public void sorting(ArrayList<ShabadClass> arraySorting) {
        Collections.sort(arraySorting, new Comparator<ShabadClass>() {
            @Override
            public int compare(ShabadClass o1, ShabadClass o2) {
                return o1.getFileName().compareToIgnoreCase(o2.getFileName());
            }
        });

        sortList();
        adapter.notifyDataSetChanged();
    }

    /**
     * The action-bar menu uses the same main_menu resource as the popup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Logoff stops MediaService before finishAffinity, so playback ends along with the task's
     * activities.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                new AppConstants().shareAppp(getApplicationContext());
                break;

            case R.id.rateStar:
                new AppConstants().packageOnPlayStore(getApplicationContext(), "com.example.kathaapp");
                break;

            case R.id.logoff:
                Intent hidingIntent = new Intent(getApplicationContext(), MediaService.class);
                stopService(hidingIntent);
                finishAffinity();
                break;
            case R.id.app:
                AppConstants.gmail(ListingActivityOther.this);
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows whichever list it was built with; it keeps the reference it was given, so it reflects
     * later changes only when they are made to that same object.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {
        ArrayList<ShabadClass> listOfShs;

        @Override
        public void onClick(View view) {
        }

        /**
         * Keeps the list reference and takes its inflater from the application context.
         */
        public RecyclerAdapter(ArrayList<ShabadClass> temp) {
            this.listOfShs = temp;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        private LayoutInflater inflater;

        @NonNull
        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_list_layout, parent, false);
            return new RecyclerAdapter.MyViewHolder(view);
        }

        /**
         * Besides binding the row, it writes the row's name into the activity's fileName field on
         * every bind.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            Log.e(TAG, "onBindViewHolder: postion: " + position);
            ShabadClass sc = listOfShs.get(position);
            fileName = sc.getFileName();
            // Names of four characters or fewer skip the coloring, download icon and striping, so
            // a recycled holder keeps what its previous row set.
            if (sc.getFileName().length() > 4) {
                try {
                    if (playedFiles.contains(sc.getFileName())) {
                        holder.name.setTextColor(Color.BLUE);
                    } else {
                        holder.name.setTextColor(Color.BLACK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The download icon becomes a check mark when a true flag is stored under the
                // row's URL.
                if (!sharedPreferences.getBoolean(sc.getFileUrl(), false)) {
                    holder.download.setImageResource(R.drawable.ic_baseline_cloud_download_24);
                } else {
                    holder.download.setImageResource(R.drawable.checked);
                }
                // MULTIPLY mode tints the icon with the bookmarked color.
                holder.download.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.bookmarked), PorterDuff.Mode.MULTIPLY);
                // Even and odd positions alternate between two background colors.
                if (position % 2 == 0) {
                    holder.layout.setBackgroundColor(getResources().getColor(R.color.even));
                } else {
                    holder.layout.setBackgroundColor(getResources().getColor(R.color.odd));
                }
            }

            holder.name.setTypeface(roboto);
            String originalText = sc.getFileName();
            String filterText = searchEditText.getText().toString();
            if (filterText != null && !filterText.isEmpty()) {
                // Highlight the matching part of the name in bold orange
                int startPos = originalText.toLowerCase(Locale.US).indexOf(filterText.toLowerCase(Locale.US));
                // For example, the name "Ardas Katha" with the filter "kat" gives startPos 6 and
                // endPos 9, so "Kat" is styled.
                int endPos = startPos + filterText.length();

                if (startPos != -1)
                {
                    Spannable spannable = new SpannableString(originalText);
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#ff5200")});
                    // A text size of -1 leaves the size unchanged, so the span only sets bold and
                    // the color.
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.name.setText(spannable);
                } else {
                    // With no match, the name is formatted by returnTheekName and parsed as HTML,
                    // the same as with an empty filter.
                    holder.name.setText(Html.fromHtml(AppConstants.returnTheekName(originalText)));
                }
            } else {
                holder.name.setText(Html.fromHtml(AppConstants.returnTheekName(sc.getFileName())));
            }

        }

        @Override
        public int getItemCount() {
            return listOfShs.size();
        }

        /**
         * Hands every row of this adapter to Samples in order, so the player gets the whole list
         * plus the tapped position as EXTRA_INDEX. The manager is reset first, which drops its old
         * playlist. When offline, only a toast is shown.
         */
        public void thePlayerCode(int position) {
            if (new Constants().checkConnection(getApplicationContext())) {

                ArrayList<Samples.Sample> sampleToUse = new ArrayList<>();

                String whichProject = "";
                for (int i = 0; i < listOfShs.size(); i++) {
                    String name = listOfShs.get(i).getFileName();
                    // Each sample carries the row's name and URL.
                    Samples.Sample sample = new Samples.Sample("i", name, listOfShs.get(i).getFileUrl(), "", "");
                    sampleToUse.add(sample);
                    whichProject += name;
                }
                playlistManager = App.Singleton.getInstance().getPlaylistManager();
                playlistManager.reset();
                Samples.INSTANCE.setAudio(sampleToUse);
                Intent atyIntent = new Intent(context, AudioPlayerActivity.class);
                atyIntent.putExtra(EXTRA_INDEX, position);
                atyIntent.putExtra(AUDIO_URL, listOfShs.get(position).getFileUrl());
                atyIntent.putExtra(TYPE_AUDIO, "LARIVAARa");
                atyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(atyIntent);
            } else {
                new Constants().centralToast(getApplicationContext(), "Please connect to the internet.");
            }
        }

        /**
         * One holder per row. The play button, the download button and the whole row share a
         * single click handler, which switches on the clicked view's id.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout layout;
            TextView name;
            ImageView download, play;
            String typeName;
            ImageView icon;

            public MyViewHolder(@NonNull final View itemView) {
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
                // Reads the name from this adapter's own list, which may be the filtered one, so a
                // tap during a search maps to the row actually shown.
                String fileName = listOfShs.get(getAdapterPosition()).getFileName();
                // The local copy lives at Downloads/KathaGianiJangbirSingh/<name without "&">.mp3. For
                // example, "Ardas & Hukam" maps to "Ardas  Hukam.mp3", with two spaces.
                // java.io.File collapses the doubled separators.
                String fileToOpen = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + fileName.replace("&", "") + ".mp3";
                // The connection check wraps every action, except when the file already exists.
                if (new AppConstants().checkConnection(getApplicationContext()) || new File(fileToOpen).exists()) {
                    switch (view.getId()) {

                        case R.id.download:
                            // The storage flow runs on API 23 and above: permission is requested
                            // first if it is not granted, and makeDirectory must succeed before
                            // anything is played or downloaded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!AppConstants.isStorageGranted(context)) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                                } else {
                                    if (makeDirectory()) {
                                        Toast.makeText(ListingActivityOther.this, "Folder created in Downloads Directory.", Toast.LENGTH_SHORT).show();
                                        Log.e(TAG, "onResume: filePath: " + fileToOpen);
                                        File filee = new File(fileToOpen);
                                        if (filee.exists()) {
                                            // commit stores nameToPlay synchronously, so the value
                                            // is saved before SplashScreen starts and reads it.
                                            editor.putString("nameToPlay", fileName.replace("&", "") + ".mp3").commit();
                                            adapter.notifyItemChanged(getAdapterPosition());
                                            Intent splash = new Intent(context, SplashScreen.class);
                                            startActivity(splash);

                                        } else {
                                            // When the file is missing, DownloadTest receives the
                                            // URL and the target name, stripped of "&" and ending
                                            // in .mp3.
                                            Intent intent = new Intent(context, DownloadTest.class);
                                            intent.putExtra("URL_TO_DOWNLOAD", listOfShs.get(getAdapterPosition()).getFileUrl());
                                            intent.putExtra("NAME_FILE", fileName.replace("&", "") + ".mp3");

                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Toast.makeText(ListingActivityOther.this, "Folder not created.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                            break;

                        // Play taps and row taps open the local copy when one exists, and
                        // otherwise stream the whole list.
                        case R.id.play:
                            File f = new File(fileToOpen);
                            if (f.exists()) {
                                editor.putString("nameToPlay", fileName.replace("&", "") + ".mp3").commit();
                                Intent splash = new Intent(context, SplashScreen.class);
                                startActivity(splash);
                            } else {
                                thePlayerCode(getAdapterPosition());
                            }
                            break;

                        case R.id.layout:
                            File fo = new File(fileToOpen);
                            if (fo.exists()) {
                                editor.putString("nameToPlay", fileName.replace("&", "") + ".mp3").commit();
                                adapter.notifyItemChanged(getAdapterPosition());
                                Intent splash = new Intent(context, SplashScreen.class);
                                startActivity(splash);
                            } else {
                                thePlayerCode(getAdapterPosition());
                            }

                            break;

                        // Flips the like state in the row and in the database, then rebinds the
                        // row.
                        case R.id.star:

                            String status = listOfShs.get(getPosition()).isLiked;
                            if (status.equals("NOTlIKED")) {
                                listOfShs.get(getPosition()).setIsLiked("liked");
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getFileUrl(), "liked");
                                DisplayHelper dh = new DisplayHelper();
                                dh.setName(listOfShs.get(getPosition()).getFileName());
                                dh.setUrl(listOfShs.get(getPosition()).getFileUrl());
                                dh.setIsLiked("liked");
                            } else {
                                listOfShs.get(getPosition()).setIsLiked("NOTlIKED");
                                DisplayHelper dh = new DisplayHelper();
                                dh.setName(listOfShs.get(getPosition()).getFileName());
                                dh.setUrl(listOfShs.get(getPosition()).getFileUrl());
                                dh.setIsLiked("NOTlIKED");
                                myDataBase.updateShabadLikeDislike(listOfShs.get(getPosition()).getFileUrl(), "notLiked");
                            }
                            notifyItemChanged(getPosition());
                            break;
                    }
                } else {
                    new AppConstants().centralToast(getApplicationContext(), "Please connect to the internet.");
                }
            }
        }
    }

    /**
     * Builds a play-or-download dialog for one row. The local path check and the target file name
     * use the fileName field, last set in onBindViewHolder, while the download URL comes from
     * listOfShs at position.
     */
    private void showBDialog(final ArrayList<ShabadClass> listOfShs, final int position) {
        View view = getLayoutInflater().inflate(R.layout.play_download, null, false);
        Button play = view.findViewById(R.id.play);
        final Button download = view.findViewById(R.id.download);
        String fileToOpen = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + AppConstants.returnTheekNameFile(fileName);
        Log.e(TAG, "onResume: filePath: " + fileToOpen);
        File f = new File(fileToOpen);
        // When a local copy exists, the download button is relabeled to play it offline.
        if (f.exists()) {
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
                // The dialog is dismissed after every tap, whether that tap requested permission,
                // started playback or started a download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AppConstants.isStorageGranted(context)) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                    } else {
                        String fileToOpen = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh//" + fileName.replace("&", "") + ".mp3";
                        Log.e(TAG, "onResume: filePath: " + fileToOpen);
                        File f = new File(fileToOpen);
                        if (f.exists()) {
                            editor.putString("nameToPlay", fileName.replace("&", "") + ".mp3").commit();
                            Intent splash = new Intent(context, SplashScreen.class);
                            startActivity(splash);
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

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        playDownlodDialog = builder.create();
        playDownlodDialog.show();
    }


    /**
     * Sets the list's bottom margin to the bottom_margin dimension in pixels and reapplies the
     * params so the layout picks up the change.
     */
    private void setMarginBottomRecycler() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int marginInPixels = getResources().getDimensionPixelSize(R.dimen.bottom_margin);
        marginLayoutParams.setMargins(marginLayoutParams.getMarginStart(), marginLayoutParams.getMarginEnd(),
                marginLayoutParams.getMarginEnd(), marginInPixels);
        recyclerView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Orders arrayList newest first by timestamp parsed as a double; for example, "20.5" sorts
     * before "3". A timestamp that does not parse throws NumberFormatException out of the sort.
     */
    private void sortList() {
        Collections.sort(arrayList, new Comparator<ShabadClass>() {
            public int compare(ShabadClass o1, ShabadClass o2) {
                return (Double.parseDouble(o1.getTimestamp()) > Double.parseDouble(o2.getTimestamp()) ? -1 : (Double.parseDouble(o1.getTimestamp()) < Double.parseDouble(o2.getTimestamp()) ? 1 : 0));
            }
        });
    }

    private String returnUrl(String urlOfShabad) {
        try {
            return !urlOfShabad.startsWith("http://") ? "http://" + urlOfShabad : urlOfShabad;
        } catch (Exception e) {
            e.printStackTrace();
            return urlOfShabad;
        }
    }


    /**
     * Creates the app's folder under Downloads if it is missing and reports whether it exists
     * afterwards. mkdir creates only the last level, so it returns false if Downloads itself is
     * absent; any exception also yields false.
     */
    public boolean makeDirectory() {
        try {
            String main = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "//KathaGianiJangbirSingh/";
            File file = new File(main);
            if (!file.exists()) {
                return new File(main).mkdir();
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "makeDirectory: error due t :" + e.toString());
            return false;
        }
    }

}
