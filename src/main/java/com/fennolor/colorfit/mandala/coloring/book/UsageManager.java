/*
 * Keeps two counters in private preferences, updated by the one lifecycle listener that init
 * registers. Resume stamps the start of a stretch and counts a new day; pause folds the stretch
 * into the stored total. The start stamp is a static shared by all activities. Init must run
 * before any getter or callback, since they all read the static preferences.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * How much the app is used: the time its screens have been in front, and the number of days on
 * which one was. Counted from every activity's resume and pause once {@link #init} has run.
 */
public class UsageManager implements Application.ActivityLifecycleCallbacks {

    private static SharedPreferences preferences;
    private static long resumedAt;

    public static void init(Application application) {
        preferences = application.getSharedPreferences("usage", Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new UsageManager());
    }

    /** Milliseconds in front, the current stretch included. */
    public static long getTotalActiveTime() {
        long total = preferences.getLong("totalActiveTime", 0);
        // A zero start means no stretch is open; e.g. stored 5000, resumed at 10000 and clock now
        // at 12000 gives 7000.
        return resumedAt > 0 ? total + SystemClock.elapsedRealtime() - resumedAt : total;
    }

    public static int getActiveDays() {
        return preferences.getInt("activeDays", 0);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedAt = SystemClock.elapsedRealtime();
        Calendar calendar = Calendar.getInstance();
        // The day key is year × 1000 plus day of year; day of year never exceeds 366, so distinct
        // days give distinct keys.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (preferences.getInt("lastActiveDay", 0) != today) {
            preferences.edit().putInt("lastActiveDay", today)
                    .putInt("activeDays", getActiveDays() + 1).apply();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedAt > 0) {
            preferences.edit().putLong("totalActiveTime", getTotalActiveTime()).apply();
            // Zeroing the start after saving keeps a later read or pause from counting the same
            // stretch twice.
            resumedAt = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
