// Stand-in for io.realm.Sort (Realm Java 3.x).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
