/*
 * Keeps a view at a target offset from the position it was laid out at. captureOffsets records
 * that position, and the setters change the target. Each call moves the view by the difference
 * between the target and its current offset.
 */
package com.ixtafen.widget;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    private final View view;

    private int top;
    private int left;

    private int targetTop;
    private int targetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    private void updateOffsets() {
        // For example, laid out at top 100 and now at 130, a target of 50 moves the view by 50 -
        // 30 = 20, to 150.
        ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - top));
        ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - left));
    }

    public void captureOffsets() {
        top = view.getTop();
        left = view.getLeft();

        updateOffsets();
    }

    public boolean setLeftAndRightOffset(int targetLeft) {
        // An unchanged target does not move the view, and the method returns false.
        if (this.targetLeft != targetLeft) {
            this.targetLeft = targetLeft;
            updateOffsets();
            return true;
        }

        return false;
    }

    public boolean setTopAndBottomOffset(int targetTop) {
        if (this.targetTop != targetTop) {
            this.targetTop = targetTop;
            updateOffsets();
            return true;
        }

        return false;
    }
}
