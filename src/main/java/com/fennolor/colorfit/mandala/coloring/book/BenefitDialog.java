/*
 * Shows one offer of diamonds whose wording, button label and reward all come from its Type. The
 * offer is marked as shown in preferences before the dialog appears, so it counts as used even
 * when the user just dismisses it. The positive button banks the reward and then leaves the screen
 * for sign-in or the store page. The negative button closes the activity only for QUIT.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;

/**
 * A one-time offer of diamonds: for signing in, for rating the app, or on the way out (where
 * "later" lets the user leave). Taking it up opens the sign-in or the store page and leaves the
 * reward in AppConfig.pendingDiamonds, which the home screen adds on its next resume.
 */
public class BenefitDialog {

    /**
     * Each constant carries the preference key that records it as shown, the message and
     * positive-button string resources, and the number of diamonds it pays.
     */
    public enum Type {
        SIGN("loginRewardShown", R.string.benefit_sign, R.string.sign_in, 20),
        RATE("rateRewardShown", R.string.gift_dialog_message, R.string.rate_us, 10),
        QUIT("quitRewardShown", R.string.benefit_quit, R.string.rate_us, 10);

        final String shownKey;
        final int message;
        final int action;
        final int reward;

        Type(String shownKey, int message, int action, int reward) {
            this.shownKey = shownKey;
            this.message = message;
            this.action = action;
            this.reward = reward;
        }
    }

    private final Context context;
    private final Type type;

    public BenefitDialog(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void show() {
        // Written first, so a caller that checks this key sees the offer as used whichever button,
        // if any, is pressed.
        PreferenceUtils.putBoolean(context, type.shownKey, true);
        new AlertDialog.Builder(context)
                .setMessage(type.message)
                .setPositiveButton(type.action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Banked before leaving the screen; the sign-in or store page is only
                        // opened here, so nothing checks that the user finished either.
                        AppConfig.pendingDiamonds += type.reward;
                        if (type == Type.SIGN) {
                            ((MainActivity) context).gotoLogin();
                        } else {
                            context.startActivity(AppUtils.buildRateIntent(context, context.getPackageName()));
                        }
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == Type.QUIT) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
