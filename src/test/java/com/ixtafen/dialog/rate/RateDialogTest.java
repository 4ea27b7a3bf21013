/*
 * Shows RateDialog twice on one activity, with a low rating and then a high one, and checks where
 * each choice leads. rate builds and shows the dialog, sets the star count, lets a second of
 * main-looper time pass, and presses the rate button. It then returns the next intent the activity
 * started. getNextStartedActivity removes the intent it returns, so the second call sees only the
 * intent from the second rating. The listener's log must hold both ratings in order.
 */
package com.ixtafen.dialog.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private final List<Integer> rates = new ArrayList<>();

    private Intent rate(AppCompatActivity activity, int stars) {
        RateDialog dialog = new RateDialog.Builder().create(activity, "app-1", false);
        // The listener adds each reported rating to rates, so the final list shows both calls
        // reached it.
        dialog.setOnRateListener(rates::add);
        dialog.show();
        ((RatingBar) dialog.findViewById(com.fennolor.colorfit.mandala.coloring.book.R.id.ratingBar)).setRating(stars);
        // Advances the main looper clock by one second so work the dialog has scheduled runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(com.fennolor.colorfit.mandala.coloring.book.R.id.btRate).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void lowRatingOpensFeedbackMailHighRatingOpensStore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        Intent mail = rate(activity, 2);
        // A low rating is expected to start a mail to the feedback address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        Intent store = rate(activity, 5);
        // A high rating opens the store listing for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(List.of(2, 5), rates);
    }
}
