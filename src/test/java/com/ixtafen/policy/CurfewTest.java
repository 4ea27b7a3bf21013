/*
 * Sets the server clock to a given GMT+8 time and a birthday the given number of years back, then
 * runs PolicyGate.checkCurfew. The tests advance the main looper clock and read the play-allowed
 * changes reported to the listener. Each checkAt call adds the listener again, so with more than
 * one call every change would be recorded once per call.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixtafen.policy.util.PolicyPrefs;
import com.ixtafen.policy.util.ServerClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play time for minors on curfew days, by the server clock in GMT+8. */
@RunWith(RobolectricTestRunner.class)
public class CurfewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> changes = new ArrayList<>();

    private void checkAt(String gmt8Time, int ageYears) {
        // The time is parsed with a +08:00 offset, so a clock reading of 20:15 means 20:15 in
        // GMT+8.
        long now = ZonedDateTime.parse(gmt8Time + "+08:00").toInstant().toEpochMilli();
        ServerClock.INSTANCE.setServerTime(context, now);
        // 366-day years push the birthday at least the given number of full years back; 12 × 366 =
        // 4392 days, more than any 12 calendar years.
        PolicyPrefs.INSTANCE.putLong(context, "user_birthday", now - ageYears * 366L * 24 * 3600_000L);
        PolicyGate.addListener(changes::add);
        PolicyGate.INSTANCE.checkCurfew(context);
    }

    @Test
    public void minorOnSaturdayEveningIsToldWhenPlayTimeEnds() {
        checkAt("2024-06-01T20:15:00", 12);
        assertTrue(PolicyGate.isMinor(context));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        assertTrue(changes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A Saturday check at 20:15 reports nothing for 44 minutes, then false at the 45th, so
        // play time ends at 21:00.
        assertEquals(Arrays.asList(false), changes);
    }

    @Test
    public void minorOnFridayAfternoonIsToldWhenPlayTimeStarts() {
        checkAt("2024-05-31T17:40:00", 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(140));
        // A Friday check at 17:40 reports true after 140 minutes, at 20:00, when play time begins.
        assertEquals(Arrays.asList(true), changes);
    }

    @Test
    public void adultsAndWeekdaysGetNoCurfew() {
        checkAt("2024-06-01T20:15:00", 30);
        // A 30-year-old on a Saturday and a 12-year-old on a Tuesday both get no timed change
        // within two hours.
        checkAt("2024-06-04T20:15:00", 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(changes.isEmpty());
    }
}
