/*
 * Broadcasts ACTION_TIME_CHANGED and checks how the check-in streak in UserStore reacts. With the
 * last check-in one hour ago, a streak of 3 survives. With it 25 hours ago, the streak drops to 0
 * and AppConfig.enabled ends false.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSetReceiverTest {

    @Test
    public void clockChangeEndsTheStreakOnlyADayAfterTheLastCheckIn() {
        Context context = RuntimeEnvironment.getApplication();
        UserStore store = new UserStore(context);
        store.setContinuousDay(3);
        store.setLastCheckInTime(System.currentTimeMillis() - 3600_000L);
        sendTimeSet(context);
        assertEquals(3, store.getContinuousDay());

        store.setLastCheckInTime(System.currentTimeMillis() - 25 * 3600_000L);
        sendTimeSet(context);
        assertEquals(0, store.getContinuousDay());
        assertFalse(AppConfig.enabled);
    }

    private static void sendTimeSet(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Registered receivers get the broadcast only when the main looper runs, so each assertion
        // after a call sees that broadcast's effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
