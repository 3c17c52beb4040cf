/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): answers the
 * app's queries from the JSON tree in the local file that the system property firebase.database.file names;
 * no data is built in. Only what the app calls. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
