// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here).
// Keeps recorded exceptions in memory and writes them to the log; sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseCrashlytics {

    public static final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<Throwable>());

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w("FirebaseCrashlytics", "recorded", throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
