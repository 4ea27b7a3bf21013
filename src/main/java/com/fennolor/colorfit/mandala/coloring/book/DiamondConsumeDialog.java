package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;

/**
 * Offers one more photo import for diamonds once the free ones are used up. Confirming with enough
 * diamonds takes them from the user's count and tells the listener, which goes on with the import;
 * with too few, nothing is taken.
 */
public class DiamondConsumeDialog {

    static final int PRICE = 20;

    private final Activity activity;
    private final DiamondConsumeListener listener;

    public DiamondConsumeDialog(Activity activity, DiamondConsumeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        final UserStore userStore = new UserStore(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.import_unlock_title)
                .setMessage(activity.getString(R.string.import_unlock_message, PRICE, userStore.getDiamondCount()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
