// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): a copy of a
// node of the in-process tree taken when it was read.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.walk(node, FirebaseDatabase.segments(path)));
    }

    public Object getValue() {
        return FirebaseDatabase.toJava(node);
    }

    /** Lists, maps and plain values come back as they are stored; there is no bean mapping. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> t) {
        return (T) getValue();
    }
}
