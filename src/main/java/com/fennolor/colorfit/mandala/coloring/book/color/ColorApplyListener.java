package com.fennolor.colorfit.mandala.coloring.book.color;

/**
 * Callback for applied colors. The caller supplies picking and index.
 */
public interface ColorApplyListener {
    public void onColorApplied(int[] colors, boolean picking, int index);
}
