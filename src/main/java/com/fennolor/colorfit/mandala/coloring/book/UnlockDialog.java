package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;

/**
 * Offers to unlock one locked item (all colours, or a brush by its name) on the current page for
 * diamonds. Confirming with enough diamonds takes them from the user's count and tells the
 * listener, which records the unlock; with too few, nothing is taken.
 */
public class UnlockDialog extends DiamondConsumeDialog {

    public UnlockDialog(Activity activity, DiamondConsumeListener listener, String sku) {
        super(activity, listener, "allcolors".equals(sku) ? R.string.unlock_all_colors : R.string.unlock_brush,
                R.string.unlock_message, R.string.unlock);
    }
}
