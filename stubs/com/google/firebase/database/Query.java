/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served): answers the
 * app's queries from the JSON tree in the local file that the system property firebase.database.file names;
 * no data is built in. Only what the app calls. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

public class Query {
    final String[] path;
    private final String startKey;
    private final int limit;

    Query(String[] path, String startKey, int limit) {
        this.path = path;
        this.startKey = startKey;
        this.limit = limit;
    }

    /** Children are always delivered in key order here. */
    public Query orderByKey() {
        return this;
    }

    /** Keeps the children whose key is this key or after it. */
    public Query startAt(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(path, startKey, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        deliver(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    /** Reads the file now and calls the listener on the main thread, as Firebase does. */
    private void deliver(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            final DataSnapshot snapshot = snapshot();
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            Log.e("Query", "the database file can't be read: " + e);
            main.post(() -> listener.onCancelled(new DatabaseError()));
        }
    }

    private DataSnapshot snapshot() throws Exception {
        Object node = FirebaseDatabase.readTree();
        for (String name : path) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
        }
        String key = path.length == 0 ? null : path[path.length - 1];
        if (!(node instanceof JSONObject)) {
            return new DataSnapshot(key, node);
        }
        JSONObject children = (JSONObject) node;
        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = children.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        List<String> selected = new ArrayList<>(startKey == null ? keys : keys.tailSet(startKey, true));
        if (limit >= 0 && selected.size() > limit) {
            selected = selected.subList(selected.size() - limit, selected.size());
        }
        JSONObject result = new JSONObject();
        for (String childKey : selected) {
            result.put(childKey, children.get(childKey));
        }
        return new DataSnapshot(key, result);
    }
}
