/*
 * Sends each native ad message to the Android info log, tagged NativeAd.
 */
package com.ixtafen.nativead;

import android.util.Log;

final class AdLog {
    static void log(String msg) {
        Log.i("NativeAd", msg);
    }
}
