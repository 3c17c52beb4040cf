/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): answers the
 * app's queries from the JSON tree in the local file that the system property firebase.database.file names;
 * no data is built in. Only what the app calls. */
package com.google.firebase.database;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDatabase {
    /** The setting: path of the JSON file that holds the whole database tree. */
    public static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    /** The whole tree, or null when no file is named or it does not exist. */
    static JSONObject readTree() throws IOException, JSONException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}
