package com.ixtafen.sdkx_java;

import com.ixtafen.sdkx.EventEndPoint;

/** Event logging for data classes; the same call as {@link SdkX#trackSimpleEvent}. */
public final class EventTracker {

    private EventTracker() {
    }

    public static void logEvent(EventEndPoint endPoint, String key) {
        SdkX.trackSimpleEvent(endPoint, key);
    }
}
