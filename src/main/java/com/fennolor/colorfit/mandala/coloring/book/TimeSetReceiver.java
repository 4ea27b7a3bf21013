/*
 * On any broadcast it receives, resets the continuous-day count to 0 and clears AppConfig.enabled.
 * This happens only if a check-in exists and is at least 24 hours (86,400,000 ms) old. A stored
 * time of 0 counts as never checked in and is left alone.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.drawing.fill.DebugLog;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;

public class TimeSetReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    UserStore userStore = new UserStore(context);
    long lastCheckIn = userStore.getLastCheckInTime();
    if (lastCheckIn > 0 && System.currentTimeMillis() - lastCheckIn >= 24 * 60 * 60 * 1000L) {
      AppConfig.enabled = false;
      userStore.setContinuousDay(0);
      DebugLog.log("time set reset continuous day 0");
    }
  }
}
