// Stand-in for Umeng analytics (com.umeng.umsdk:common, not served here).
// Keeps the events it is sent in memory and writes them to the log; sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    /** "id" or "id {params}" of each event, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static PageMode pageMode = PageMode.AUTO;

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.i("MobclickAgent", "event " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        events.add(eventId + " " + params);
        Log.i("MobclickAgent", "event " + eventId + " " + params);
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
