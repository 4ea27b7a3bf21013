// Stand-in for Adjust's AdjustEvent (com.adjust.sdk:adjust-android): an event token.
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public String getEventToken() {
        return eventToken;
    }
}
