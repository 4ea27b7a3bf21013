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
    private final int title;
    private final int message;
    private final int confirm;

    public DiamondConsumeDialog(Activity activity, DiamondConsumeListener listener) {
        this(activity, listener, R.string.import_unlock_title, R.string.import_unlock_message, android.R.string.ok);
    }

    /** The same offer for another item: its title, its message (price, then count) and its confirm label. */
    DiamondConsumeDialog(Activity activity, DiamondConsumeListener listener, int title, int message, int confirm) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.confirm = confirm;
    }

    public void show() {
        final UserStore userStore = new UserStore(activity);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(activity.getString(message, PRICE, userStore.getDiamondCount()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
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
