package com.fennolor.colorfit.mandala.coloring.book.color;

/**
 * Callback for applied colors. The caller supplies addToRecent and targetView.
 */
public interface ColorApplyListener {
    public void onColorApplied(int[] colors, boolean addToRecent, int targetView);
}
