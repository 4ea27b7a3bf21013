// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android).
// Keeps the tokens of tracked events in memory and writes them to the log; sends nothing.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void trackEvent(AdjustEvent event) {
        events.add(event.getEventToken());
        Log.i("Adjust", "event " + event.getEventToken());
    }
}
