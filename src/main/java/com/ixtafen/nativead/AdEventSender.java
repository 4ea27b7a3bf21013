/*
 * Static helper whose sendEvent takes a listener, an event name and a raw parameter map.
 */
package com.ixtafen.nativead;

import java.util.Map;

public final class AdEventSender {
    public static void sendEvent(AdEventListener listener, String event, Map params) {
    }
}
