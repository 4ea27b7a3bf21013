// Stand-in for com.google.firebase.database.MutableData (Firebase Realtime Database): the node a
// transaction handler reads and changes.
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return FirebaseDatabase.toJava(node);
    }

    /** Lists, maps and plain values come back as they are stored; there is no bean mapping. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> t) {
        return (T) getValue();
    }

    public void setValue(Object value) {
        node = FirebaseDatabase.normalize(value);
    }
}
