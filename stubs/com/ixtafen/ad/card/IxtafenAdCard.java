// Stand-in for the Ixtafen ad card (cross-promotion card SDK, proprietary): it never has an ad to
// show; it remembers its set-up and how often it was asked to show.
package com.ixtafen.ad.card;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IxtafenAdCard {

    public static boolean debug;
    public static String appId;
    public static String channel;
    public static boolean yfDataAgentInited;
    public static int showCalls;
    public static final Map<String, Object> globalVariables = new HashMap<>();

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void init(Context context, String appId, String channel) {
        IxtafenAdCard.appId = appId;
        IxtafenAdCard.channel = channel;
    }

    public static void initYFDataAgent() {
        yfDataAgentInited = true;
    }

    public static boolean hasAd(Activity activity) {
        return false;
    }

    public static void setGlobalVariable(String key, Object value) {
        globalVariables.put(key, value);
    }

    public static void show(Activity activity) {
        showCalls++;
        Log.i("IxtafenAdCard", "show: no ad card to show");
    }
}
