// Stand-in for Firebase Realtime Database's Query: a read of one path of the in-process tree
// (FirebaseDatabase), children in key order, optionally only the last N of them.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int limitLast;

    Query(FirebaseDatabase database, List<String> path, int limitLast) {
        this.database = database;
        this.path = path;
        this.limitLast = limitLast;
    }

    /** Children are always kept in key order, so this is the same read. */
    public Query orderByKey() {
        return new Query(database, path, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener);
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    Object readLimited() {
        Object value = database.read(path);
        if (limitLast > 0 && value instanceof TreeMap) {
            TreeMap<String, Object> map = (TreeMap<String, Object>) value;
            while (map.size() > limitLast) {
                map.pollFirstEntry();
            }
        }
        return value;
    }
}
