/*
 * Startup activity that opens the local AppDatabase, loads default preferences, subscribes to the
 * "jang" messaging topic, then immediately opens DashboardMainnEW and finishes. It also holds a
 * Firebase import path. printData queries "SampleKathaApp/e_all", resuming from the last key
 * stored in preferences. Each snapshot is collected into radioList, its last key is saved, and
 * InsertionTask runs. That task writes radioList and then larivaarKatha into the database, sets
 * the DATA_INSERTED_FROM_FIREBASE flag and opens the dashboard. larivaar fills larivaarKatha from
 * "e_larivaar" the same way, but it reuses the Firebase instance, dialog and list that printData
 * creates, so printData has to run first.
 */
package centra.com.bhaiharjinderssrinagar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import centra.com.bhaiharjinderssrinagar.db.AppDatabase;
import centra.com.bhaiharjinderssrinagar.live_kirtan.audio.AppConstants;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {
    private static final String TAG = "Splash";
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    FirebaseDatabase firebaseDatabase;
    ArrayList<DisplayHelper> larivaarKatha;
    DatabaseReference mDatabase;
    AppDatabase myDataBase;
    Query myTopPostsQuery;
    Query myTopPostsQuery2;
    ProgressDialog progressDialog;
    ArrayList<DisplayHelper> radioList;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // Opening a writable database here creates or upgrades the file at startup; any failure is
        // only printed, and startup continues.
        this.myDataBase = new AppDatabase(getApplicationContext(), "ApplicationNew5.db", null, 4);
        try {
            this.myDataBase.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.editor = this.sharedPreferences.edit();
        // The topic subscription is requested again on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("jang");
        // The dashboard starts at once and Splash finishes, so this path shows no progress dialog
        // and performs no import.
        startActivity(new Intent(getApplicationContext(), DashboardMainnEW.class));
        finish();
    }

    public void printData() {
        try {
            this.radioList = new ArrayList<>();
            this.larivaarKatha = new ArrayList<>();
            this.firebaseDatabase = FirebaseDatabase.getInstance();
            this.mDatabase = this.firebaseDatabase.getReference();
            // With no stored key the whole node is read. Otherwise orderByKey().startAt is
            // inclusive, so for a stored key "k9" the query returns k9 again along with every
            // later key.
            if (this.sharedPreferences.getString("lastKeyOffireabsedba", null) == null) {
                this.myTopPostsQuery = this.mDatabase.child("SampleKathaApp").child("e_all");
            } else {
                this.myTopPostsQuery = this.mDatabase.child("SampleKathaApp").child("e_all").orderByKey().startAt(this.sharedPreferences.getString("lastKeyOffireabsedba", ""));
            }
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Making App ready...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // A value listener stays attached, so every later change under the node calls
            // onDataChange again and starts another insertion pass.
            this.myTopPostsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Splash.this.doYourWorkSnapshot(dataSnapshot);
                    Splash.this.progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "printData: exception due to : " + e.toString());
        }
    }

    /**
     * Runs the database inserts off the main thread, while the blocking dialog is created, updated
     * and dismissed on the main thread.
     */
    private class InsertionTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Splash.this.dialog = new ProgressDialog(Splash.this);
            Splash.this.dialog.setMessage("Making Application ready to use...\nPlease wait");
            Splash.this.dialog.setCancelable(false);
            Splash.this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the 1-based record count and values[1] is the raw name; for the third
            // record named "x", the dialog reads "3", a line break, "Getting audio file:", another
            // line break, and then "x".
            Splash.this.dialog.setMessage(values[0] + "\nGetting audio file: \n" + values[1]);
        }

        @Override
        protected String doInBackground(String... params) {
            // Each record is rebuilt with a trimmed name whose underscores become spaces, so
            // "Japji_Sahib " becomes "Japji Sahib". Its URL gets an http prefix and it is marked
            // NOT_LIKED. A record that throws, for example one with a null name, is logged and
            // skipped while the loop continues.
            for (int i = 0; i < Splash.this.radioList.size(); i++) {
                DisplayHelper fetched = Splash.this.radioList.get(i);
                try {
                    DisplayHelper entry = new DisplayHelper();
                    entry.setName(fetched.getName().trim().replace("_", " "));
                    entry.setUrl(Splash.this.returnUrl(fetched.getUrl().trim()));
                    entry.setIsLiked(new AppConstants().NOT_LIKED);
                    Splash.this.myDataBase.insertShabad(entry);
                    publishProgress(i + 1 + "", fetched.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Splash.TAG, "onDataChange: exception by localdb:" + e.toString());
                }
            }
            // Larivaar records get the same normalisation but publish no progress, so the dialog
            // keeps the last radioList message.
            for (int i = 0; i < Splash.this.larivaarKatha.size(); i++) {
                DisplayHelper fetched = Splash.this.larivaarKatha.get(i);
                try {
                    DisplayHelper entry = new DisplayHelper();
                    entry.setName(fetched.getName().trim().replace("_", " "));
                    entry.setUrl(Splash.this.returnUrl(fetched.getUrl().trim()));
                    entry.setIsLiked(new AppConstants().NOT_LIKED);
                    Splash.this.myDataBase.insertShabad(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Splash.TAG, "onDataChange: exception by localdb:" + e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // commit writes the flag synchronously before the activity leaves, so a later read
            // sees it.
            Splash.this.editor.putBoolean(Constants.DATA_INSERTED_FROM_FIREBASE, true).commit();
            Splash.this.dialog.dismiss();
            Splash.this.startActivity(new Intent(Splash.this.getApplicationContext(), DashboardMainnEW.class));
            Splash.this.finish();
        }
    }

    private void doYourWorkSnapshot(DataSnapshot dataSnapshot) {
        try {
            // radioList is emptied so each snapshot is inserted on its own, not on top of the
            // previous batch.
            this.radioList.clear();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                this.radioList.add(child.getValue(DisplayHelper.class));
                // The key is written for every child, so after the loop the stored value is the
                // last child's key, which is the resume point for the next query.
                this.editor.putString("lastKeyOffireabsedba", child.getKey());
                this.editor.apply();
            }
            // Insertion starts after every snapshot and uses whatever larivaarKatha holds at that
            // moment.
            new InsertionTask().execute();
        } catch (Exception e) {
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e.toString());
        }
    }

    public void larivaar() {
        try {
            Log.e(TAG, "larivaar: getting larivar katha");
            this.mDatabase = this.firebaseDatabase.getReference();
            // Uses its own preference key, so the e_all and e_larivaar resume points advance
            // independently.
            if (this.sharedPreferences.getString("lastKeyOffireabsedblaribaar", null) == null) {
                this.myTopPostsQuery2 = this.mDatabase.child("SampleKathaApp").child("e_larivaar");
            } else {
                this.myTopPostsQuery2 = this.mDatabase.child("SampleKathaApp").child("e_larivaar").orderByKey().startAt(this.sharedPreferences.getString("lastKeyOffireabsedblaribaar", ""));
            }
            this.progressDialog.setMessage("Getting larivaar katha audios...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            this.myTopPostsQuery2.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Splash.this.doYourWorkSnapshot2(dataSnapshot);
                    Splash.this.progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "printData: exception due to : " + e.toString());
        }
    }

    private void doYourWorkSnapshot2(DataSnapshot dataSnapshot) {
        try {
            // Entries are appended without clearing, so larivaarKatha grows across snapshots until
            // printData replaces the list.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                this.larivaarKatha.add(child.getValue(DisplayHelper.class));
                this.editor.putString("lastKeyOffireabsedblaribaar", child.getKey());
                this.editor.apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "doYourWorkSnapshot: exception : " + e.toString());
        }
    }

    private String returnUrl(String str) {
        try {
            if (str.startsWith("http://")) {
                return str;
            }
            return "http://" + str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
