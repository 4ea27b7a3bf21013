// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here).
// Keeps what it is sent in memory (events, userProperties) and writes it to the log; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** "name {params}" of each logged event, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : params.keySet()) text.append(key).append('=').append(params.get(key)).append(',');
        }
        events.add(text.append('}').toString());
        Log.i("FirebaseAnalytics", "event " + text);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
    }
}
