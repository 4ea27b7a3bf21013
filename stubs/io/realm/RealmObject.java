// Stand-in for io.realm.RealmObject (Realm Java 3.x). In the in-memory Realm stand-in an object is
// managed when it is the instance the store holds, so its public fields are the stored values.
package io.realm;

public abstract class RealmObject {
}
