/*
 * Drives the policy library's secondary dialogs under Robolectric on one FragmentActivity. Each
 * test builds a dialog through its builder and drains the main looper so the dialog shows. It then
 * presses buttons by view id and checks three things: the listener calls, whether the dialog still
 * shows, and flags that PolicyGate reads back. The shared calls list records callbacks in order,
 * so asserting the whole list also proves that no other callback fired. shown and click both drain
 * the looper, so work posted by showing or clicking runs before the next lookup or assertion.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtafen.policy.dialog.AuthExitDialog;
import com.ixtafen.policy.dialog.HealthTipsDialog;
import com.ixtafen.policy.dialog.RealNameAuthDialog;
import com.ixtafen.policy.dialog.manager.DialogTypes;
import com.ixtafen.policy.exception.AuthException;
import com.ixtafen.policy.listener.AuthStateListener;
import com.ixtafen.policy.listener.NetworkErrorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's other dialogs, made through their DialogTypes factories or PolicyGate. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty calls list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns the newest dialog Robolectric has recorded, after pending looper work has run; a
     * dialog opened by a click is only found after this drain.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void realNameAuthKeepsTheBirthdayOfAValidNumberOnly() {
        new RealNameAuthDialog.Builder(activity).setContinueAction(() -> calls.add("continue")).show();
        Dialog dialog = shown();
        // FLAG_NOT_FOCUSABLE must be clear, because a window with it set cannot take keyboard
        // input and the two EditTexts would be unusable.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ((EditText) dialog.findViewById(R.id.ew_policy_name_input)).setText("张三");
        EditText idCard = dialog.findViewById(R.id.ew_policy_id_card_input);
        // This number differs from the accepted one only in its final digit. Submitting it must
        // show the invalid toast, keep the dialog up, fire no callback and leave isMinor false.
        idCard.setText("110105201001011233");
        click(dialog, R.id.ew_policy_submit);
        assertEquals(activity.getString(R.string.ew_policy_real_name_invalid),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(calls.isEmpty() && dialog.isShowing());
        assertFalse(PolicyGate.isMinor(activity));

        // With the accepted number, submit runs the continue action once and dismisses the dialog,
        // and isMinor now reads true from the activity.
        idCard.setText("110105201001011232");
        click(dialog, R.id.ew_policy_submit);
        assertEquals(Arrays.asList("continue"), calls);
        assertFalse(dialog.isShowing());
        assertTrue(PolicyGate.isMinor(activity));
    }

    @Test
    public void closingRealNameAuthAsksBeforeExit() {
        AuthStateListener exit = () -> calls.add("exit");
        new RealNameAuthDialog.Builder(activity).setListener(exit).show();
        // Close does not exit directly: it opens an AuthExitDialog. Continue there brings a
        // RealNameAuthDialog back as the latest shown dialog.
        click(shown(), R.id.ew_policy_close);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AuthExitDialog);
        click(confirm, R.id.ew_policy_continue);
        assertTrue(shown() instanceof RealNameAuthDialog);

        // Second round: close followed by exit reaches the listener. The list holds exactly one
        // exit, so the earlier close and continue did not call it.
        click(ShadowDialog.getLatestDialog(), R.id.ew_policy_close);
        click(ShadowDialog.getLatestDialog(), R.id.ew_policy_exit);
        assertEquals(Arrays.asList("exit"), calls);
    }

    @Test
    public void networkErrorOpensTheSystemSettings() {
        PolicyGate.newNetworkErrorBuilder(activity).setListener(new NetworkErrorListener() {
            @Override public void onConfirm() { calls.add("confirm"); }
            @Override public void onGotoSetting() { calls.add("settings"); }
        }).show();
        Dialog dialog = shown();
        // Going to settings must start an intent with the system settings action, call only
        // onGotoSetting and not onConfirm, and dismiss the dialog.
        click(dialog, R.id.ew_policy_goto_setting);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("settings"), calls);
        assertFalse(dialog.isShowing());
    }

    /**
     * The DialogTypes factory returns a general builder, so the health-tips builder is cast to
     * reach setListener. Its button fires the listener once and closes the dialog.
     */
    @Test
    public void healthTipsAndSchoolAgeNoticesCloseOnTheirButton() {
        ((HealthTipsDialog.Builder) DialogTypes.INSTANCE.getHealthTipsType().newBuilder(activity))
                .setListener(() -> calls.add("close")).show();
        Dialog tips = shown();
        click(tips, R.id.ew_policy_i_know);
        assertEquals(Arrays.asList("close"), calls);
        assertFalse(tips.isShowing());

        // The school-age notice takes the age from the Age argument and must put 12 into its
        // message text.
        Bundle args = new Bundle();
        args.putInt("Age", 12);
        DialogTypes.INSTANCE.getSchoolAgeType().newBuilder(activity).addArguments(args).show();
        Dialog age = shown();
        assertTrue(((TextView) age.findViewById(R.id.ew_policy_school_age_msg)).getText().toString().contains("12岁"));
        click(age, R.id.ew_policy_close);
        assertFalse(age.isShowing());
    }

    @Test
    public void policyPageShowsTheAccountsTermsAndNeedsAnAccount() {
        Bundle args = new Bundle();
        // Account and content type 2 are passed as arguments. The HTML loaded into the WebView
        // must hold the account's terms text and contain no '['.
        args.putInt("PolicyAccount", PolicyGate.StoreAccount.GP_COLOR_FIT.getAccountId());
        args.putInt("PolicyContentType", 2);
        DialogTypes.INSTANCE.getPolicyContentType().newBuilder(activity).addArguments(args).show();
        WebView page = shown().findViewById(R.id.ew_policy_content);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Terms of Service") && html.contains("Pine Hollow"));
        assertFalse(html.contains("["));

        // buildText with no account set must throw AuthException; reaching the AssertionError
        // means it returned normally.
        try {
            PolicyGate.newDialogBuilder(activity).buildText();
            throw new AssertionError("no account");
        } catch (AuthException expected) {
        }
    }
}
