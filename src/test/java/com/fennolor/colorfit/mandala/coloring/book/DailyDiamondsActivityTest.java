/*
 * Checks the daily check-in reward, reading and writing the diamond count, the streak day and the
 * last check-in time through UserStore. The expected gain comes from
 * DailyDiamondsActivity.REWARDS, indexed by the streak day minus one: day 1 pays REWARDS[0] and
 * day 3 pays REWARDS[2].
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyDiamondsActivityTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void checkInAddsTheDaysDiamondsOnceADay() {
        DailyDiamondsActivity activity = Robolectric.setupActivity(DailyDiamondsActivity.class);
        UserStore store = new UserStore(activity);
        int before = store.getDiamondCount();
        assertFalse(DailyDiamondsActivity.isClaimedToday(activity));

        // Both a button click and a direct checkIn call are made, yet the count rises by only one
        // reward. So a second claim on the same day adds nothing.
        activity.findViewById(R.id.check_in).performClick();
        activity.checkIn();

        assertEquals(before + DailyDiamondsActivity.REWARDS[0], store.getDiamondCount());
        assertTrue(DailyDiamondsActivity.isClaimedToday(activity));
        assertFalse(activity.findViewById(R.id.check_in).isEnabled());
    }

    @Test
    public void streakGrowsOnConsecutiveDaysAndRestartsAfterAGap() {
        // UserStore is made over an AboutActivity, and the check-in screen is built only after the
        // streak and last check-in time are stored.
        UserStore store = new UserStore(Robolectric.setupActivity(AboutActivity.class));
        store.setContinuousDay(2);
        // Streak 2 with the last check-in exactly one day ago: the check-in continues the streak
        // to day 3 and pays REWARDS[2].
        store.setLastCheckInTime(System.currentTimeMillis() - DAY);
        int before = store.getDiamondCount();
        Robolectric.setupActivity(DailyDiamondsActivity.class).checkIn();
        assertEquals(before + DailyDiamondsActivity.REWARDS[2], store.getDiamondCount());
        assertEquals(3, store.getContinuousDay());

        // A gap of two days breaks the streak, so the day resets to 1 and REWARDS[0] is paid.
        store.setLastCheckInTime(System.currentTimeMillis() - 2 * DAY);
        before = store.getDiamondCount();
        Robolectric.setupActivity(DailyDiamondsActivity.class).checkIn();
        assertEquals(before + DailyDiamondsActivity.REWARDS[0], store.getDiamondCount());
        assertEquals(1, store.getContinuousDay());
    }
}
