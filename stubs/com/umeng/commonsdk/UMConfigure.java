// Stand-in for Umeng's common SDK set-up (com.umeng.umsdk:common, not served here).
// Remembers the set-up calls and the user's privacy-policy answer; contacts nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static boolean preInited;
    public static boolean inited;
    public static boolean logEnabled;
    /** The last answer given to submitPolicyGrantResult, null before any. */
    public static Boolean policyGranted;
    public static String channel;

    public static void preInit(Context context, String appKey, String channel) {
        preInited = true;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "init channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
        Log.i("UMConfigure", "policy granted=" + granted);
    }
}
