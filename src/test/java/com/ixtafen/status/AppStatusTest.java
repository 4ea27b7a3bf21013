/*
 * Exercises AppStatus as a key-value store. It reads a built-in value and writes values that
 * notify StatusEvents param listeners with the key, new value and old value. It also derives the
 * days count from InstallDate and keeps values in the ew_status_pool preferences. The second test
 * sets the default time zone to one with daylight saving, so DateUtil's day count is checked on a
 * summer date. It restores the zone in finally, so later tests run in the usual zone.
 */
package com.ixtafen.status;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixtafen.status.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppStatusTest {
    @Test
    public void storesValuesAndNotifiesChanges() {
        assertEquals("android", AppStatus.INSTANCE.getString("platform"));
        final List<String> changes = new ArrayList<>();
        StatusEvents.INSTANCE.getParamListeners().add((key, newValue, oldValue, pool) ->
                changes.add(key + ":" + oldValue + "->" + newValue));
        // Three writes of 3, 3 and 4, yet the first two recorded changes are null->3 and 3->4, so
        // the repeated equal write reports nothing.
        AppStatus.INSTANCE.putString("user_level", "3");
        AppStatus.INSTANCE.putString("user_level", "3");
        AppStatus.INSTANCE.putString("user_level", "4");
        assertEquals("4", AppStatus.INSTANCE.getString("user_level"));

        // Installed yesterday: the install day counts as day 1.
        String yesterday = DateUtil.INSTANCE.formatDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        AppStatus.INSTANCE.putString("InstallDate", yesterday);
        // Installed yesterday: the install day is day 1 and today is day 2.
        assertEquals(Integer.valueOf(2), AppStatus.INSTANCE.getInt("days"));

        assertEquals("user_level:null->3", changes.get(0));
        assertEquals("user_level:3->4", changes.get(1));
        // Two more entries follow the user_level ones, from the InstallDate write or the days
        // read; they are only counted here.
        assertEquals(4, changes.size());
        // Written values are kept in the app's preferences, so a restart reads them back.
        assertEquals("4", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ew_status_pool", Context.MODE_PRIVATE).getString("user_level", null));
    }

    @Test
    public void installDayInDaylightSavingTimeCountsAsDayOne() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Date installed = DateUtil.INSTANCE.parseDate("2024-07-01");
            // 12 hours after the parsed midnight of a summer date is still the same calendar day
            // in New York time, so daysBetween must be 1.
            assertEquals(1, DateUtil.INSTANCE.daysBetween(installed, new Date(installed.getTime() + 12 * 3600 * 1000L)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
