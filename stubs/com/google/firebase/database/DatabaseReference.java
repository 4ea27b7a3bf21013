// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a path
// in the in-process tree of the FirebaseDatabase stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(database.read(path)));
            }
        });
    }

    /**
     * doTransaction runs once, on the calling thread, before this returns; the real client runs it
     * on its own thread and may call it more than once.
     */
    public void runTransaction(final Transaction.Handler handler) {
        final boolean[] committed = new boolean[1];
        final Object node = database.transact(path, handler, committed);
        FirebaseDatabase.onMainThread(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed[0], new DataSnapshot(node));
            }
        });
    }
}
