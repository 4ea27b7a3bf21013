/*
 * Exercises the SdkX hub the way the app calls it: the launch flow with its consent dialogs, event
 * tracking into two analytics agents, the feedback mail, and the terms page. launch starts a bare
 * activity, records each success flag from the launch callback in results, and idles the main
 * looper so dialogs appear. click presses a dialog button and idles again. The consent tests read
 * the dialogs Robolectric tracks and the granted flag the flow writes to UMConfigure.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx_java.SdkX;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK hub as the app reaches it: the launch flow, event tracking, feedback, policy pages. */
@RunWith(RobolectricTestRunner.class)
public class SdkXTest {

    /**
     * Collects the success flag of each launch callback in order, so its size shows how many
     * launches have finished.
     */
    private final List<Boolean> results = new ArrayList<>();

    private static AppCompatActivity start() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void launch() {
        SdkX.launch(start(), (action, success) -> results.add(success));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartWaitsForTheConsentWindowAndAcceptIsRemembered() {
        launch();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        // No callback arrives while the consent dialog is waiting for an answer.
        assertTrue(results.isEmpty());

        click(window, R.id.ew_policy_accept);
        assertEquals(Collections.singletonList(true), results);
        assertFalse(window.isShowing());
        assertEquals(Boolean.TRUE, UMConfigure.policyGranted);

        launch();
        assertEquals(2, results.size());
        assertTrue(results.get(1));
        // The second launch reports success without a new dialog, because the latest dialog is
        // still the first one.
        assertSame(window, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeAsksAgainThenExitEndsTheFlow() {
        launch();
        Dialog window = ShadowDialog.getLatestDialog();
        click(window, R.id.ew_policy_disagree);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Disagreeing opens a second, separate dialog instead of ending the flow.
        assertNotSame(window, confirm);
        assertTrue(confirm.isShowing());
        assertTrue(results.isEmpty());

        click(confirm, R.id.ew_policy_exit);
        // Choosing exit ends the flow with a single false result.
        assertEquals(Collections.singletonList(false), results);
        assertEquals(Boolean.FALSE, UMConfigure.policyGranted);
    }

    @Test
    public void trackedEventsReachTheAnalytics() {
        new UserStore(RuntimeEnvironment.getApplication()).addDiamond(-1);
        // Spending one diamond through UserStore records the diamond_consumption event name.
        assertTrue(MobclickAgent.events.contains("diamond_consumption"));

        // The map is copied into a mutable HashMap before it is passed to trackEvent.
        SdkX.trackEvent(EventEndPoint.YF, "popup_window", new java.util.HashMap<>(Collections.singletonMap("popup_id", "rate")));
        // The recorded entry is the event name, a space, then the parameter map's toString.
        assertTrue(YFDataAgent.events.contains("popup_window {popup_id=rate}"));
    }

    @Test
    public void feedbackWritesAMailToTheFeedbackAddress() {
        AppCompatActivity activity = start();
        // feedback() is given no activity, so the test reads the started intent from the activity
        // it has just created.
        SdkX.feedback();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }

    @Test
    public void termsOpenThePolicyLibrarysPage() {
        IxtafenAdsComponent.INSTANCE.showTerms(start());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The class name is compared as a string.
        assertEquals("PolicyContentDialog", page.getClass().getSimpleName());
    }
}
