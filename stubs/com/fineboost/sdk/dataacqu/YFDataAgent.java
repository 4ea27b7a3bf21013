// Stand-in for the YiFants data agent (com.fineboost.sdk.dataacqu, proprietary).
// Keeps the events and user properties it is sent in memory and writes them to the log; sends nothing.
package com.fineboost.sdk.dataacqu;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YFDataAgent {

    /** "key {params}" of each event, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, Object> userProperties = Collections.synchronizedMap(new HashMap<String, Object>());

    public static void trackEvents(String key, Map<String, ?> params) {
        events.add(key + " " + (params == null ? "{}" : params.toString()));
        Log.i("YFDataAgent", "event " + key + " " + params);
    }

    public static void setUserProperty(String key, Object value) {
        userProperties.put(key, value);
        Log.i("YFDataAgent", "user property " + key + "=" + value);
    }
}
