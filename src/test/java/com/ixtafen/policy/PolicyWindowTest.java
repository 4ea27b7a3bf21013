/*
 * Shows the first-start privacy window through PolicyGate.newWindowBuilder and walks each answer
 * path: accept, decline with its confirm dialog, the toast-style decline, the checkbox rule and
 * activity recreation. show passes a publish area (1 or 2) and arguments, then returns the latest
 * dialog after draining the looper. click drains after each press, so any follow-up dialog exists
 * before the next lookup. The ExitListener appends to choices, so every test asserts the full
 * ordered list of callbacks. setUp keeps the ActivityController because the recreation test needs
 * it to rebuild the activity.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtafen.policy.dialog.PolicyDialog;
import com.ixtafen.policy.dialog.PolicyExitDialog;
import com.ixtafen.policy.listener.ExitListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first-start privacy window, shown as the SDK hub's launch flow shows it. */
@RunWith(RobolectricTestRunner.class)
public class PolicyWindowTest {
    private final List<String> choices = new ArrayList<>();
    private final ExitListener listener = new ExitListener() {
        @Override public void onAccept() { choices.add("accept"); }
        @Override public void onExit() { choices.add("exit"); }
    };
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    private Dialog show(int area, Bundle args) {
        PolicyGate.newWindowBuilder(activity).setPublishArea(area).setListener(listener).addArguments(args).show();
        return shown();
    }

    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptStoresConsentForLaterStarts() {
        // No consent is stored before the window is answered, so the final isAuthorized check
        // proves that accept stored it.
        assertFalse(PolicyGate.isAuthorized(activity));
        Dialog window = show(2, new Bundle());
        assertTrue(window instanceof PolicyDialog);

        // Accept fires onAccept exactly once, dismisses the window and records consent that a
        // later start can read.
        click(window, R.id.ew_policy_accept);
        assertEquals(Arrays.asList("accept"), choices);
        assertFalse(window.isShowing());
        assertTrue(PolicyGate.isAuthorized(activity));
    }

    @Test
    public void declineAsksAgainBackReopensAndExitLeaves() {
        // In area 2 with empty arguments, disagree opens a PolicyExitDialog whose back button
        // carries the ew_policy_back_gp text.
        click(show(2, new Bundle()), R.id.ew_policy_disagree);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PolicyExitDialog);
        assertEquals(activity.getString(R.string.ew_policy_back_gp),
                ((TextView) confirm.findViewById(R.id.ew_policy_back)).getText().toString());

        // Back reopens a PolicyDialog and fires no callback, which is why the list at the end
        // holds only exit.
        click(confirm, R.id.ew_policy_back);
        Dialog again = shown();
        assertTrue(again instanceof PolicyDialog && again.isShowing());
        click(again, R.id.ew_policy_disagree);
        // Exit in the second confirm dialog calls onExit, and consent stays unstored.
        click(ShadowDialog.getLatestDialog(), R.id.ew_policy_exit);
        assertEquals(Arrays.asList("exit"), choices);
        assertFalse(PolicyGate.isAuthorized(activity));
    }

    @Test
    public void mainlandToastDeclineExitsOnASecondPressWithinTwoSeconds() throws InterruptedException {
        Bundle args = new Bundle();
        // Area 1 with the ShowToast disagree action: the first press only shows the exit tip toast
        // and keeps the window open.
        args.putInt("DisagreeAction", PolicyGate.PolicyAction.ShowToast.getValue());
        Dialog window = show(1, args);
        click(window, R.id.ew_policy_disagree);
        assertEquals(activity.getString(R.string.ew_policy_exit_policy_tip),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(window.isShowing());

        // One second is well inside the two-second window named by the test, so the second press
        // must count as exit.
        Thread.sleep(1000); // the window times presses by the device clock
        click(window, R.id.ew_policy_disagree);
        assertEquals(Arrays.asList("exit"), choices);
    }

    @Test
    public void acceptNeedsTheTickedBoxWhenItIsShown() {
        Bundle args = new Bundle();
        // The checkbox is shown but unticked. Accept then fires nothing and toasts the checkbox
        // hint; ticking ew_policy_check lets the next accept through.
        args.putBoolean("CheckBoxVisible", true);
        args.putBoolean("CheckBoxChecked", false);
        Dialog window = show(1, args);
        click(window, R.id.ew_policy_accept);
        assertTrue(choices.isEmpty());
        assertEquals(activity.getString(R.string.ew_policy_private_policy_checkbox_toast),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        click(window, R.id.ew_policy_check);
        click(window, R.id.ew_policy_accept);
        assertEquals(Arrays.asList("accept"), choices);
    }

    @Test
    public void windowComesBackWithItsListenerAfterRecreation() {
        Bundle args = new Bundle();
        // With supportInstanceStateTag set, the window must come back after recreate as a showing
        // PolicyDialog. Its accept still reaches this test's listener.
        args.putBoolean("supportInstanceStateTag", true);
        show(2, args);
        controller.recreate();
        activity = controller.get();
        Dialog restored = shown();
        assertTrue(restored instanceof PolicyDialog && restored.isShowing());

        click(restored, R.id.ew_policy_accept);
        assertEquals(Arrays.asList("accept"), choices);
    }
}
