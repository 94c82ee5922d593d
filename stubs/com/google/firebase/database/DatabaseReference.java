// Stand-in for Firebase Realtime Database's DatabaseReference: writes and removes values at one
// path of the in-process tree (FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    /** Stores the value here, replacing what was below; null removes it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** Removes this node and everything under it, then calls the listener on the main thread. */
    public void removeValue(final CompletionListener listener) {
        database.write(path, null);
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
