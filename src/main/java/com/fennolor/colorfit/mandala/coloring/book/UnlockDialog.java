package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;

/**
 * Offers to unlock one locked item (all colours, or a brush by its name) on the current page for
 * diamonds. Confirming with enough diamonds takes them from the user's count and tells the
 * listener, which records the unlock; with too few, nothing is taken.
 */
public class UnlockDialog {

    static final int PRICE = 20;

    private final Activity activity;
    private final DiamondConsumeListener listener;
    private final String sku;

    public UnlockDialog(Activity activity, DiamondConsumeListener listener, String sku) {
        this.activity = activity;
        this.listener = listener;
        this.sku = sku;
    }

    public void show() {
        final UserStore userStore = new UserStore(activity);
        new AlertDialog.Builder(activity)
                .setTitle("allcolors".equals(sku) ? R.string.unlock_all_colors : R.string.unlock_brush)
                .setMessage(activity.getString(R.string.unlock_message, PRICE, userStore.getDiamondCount()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userStore.getDiamondCount() < PRICE) {
                            Toast.makeText(activity, R.string.not_enough_diamonds, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        userStore.addDiamond(-PRICE);
                        listener.onDiamondConsume();
                    }
                })
                .show();
    }
}
