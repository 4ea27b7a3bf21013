/*
 * Thin static wrappers over android.util.Log, one per priority. Most write under the fixed tag
 * below, but the two-argument debug writes under the caller's tag, and log and info both write at
 * info level.
 */
package app.drawing.fill;

import android.util.Log;

/** The app's one log: every message goes to logcat under one tag. */
public final class DebugLog {

    private static final String TAG = "colorfit";

    private DebugLog() {
    }

    /**
     * Asks Log.isLoggable at DEBUG for the fixed tag. The writing methods below do not check this
     * and write whatever it returns.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
