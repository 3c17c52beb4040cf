/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): answers the
 * app's queries from the JSON tree in the local file that the system property firebase.database.file names;
 * no data is built in. Only what the app calls. */
package com.google.firebase.database;

import java.util.Arrays;

public class DatabaseReference extends Query {
    DatabaseReference(String[] path) {
        super(path, null, -1);
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(childPath);
    }
}
