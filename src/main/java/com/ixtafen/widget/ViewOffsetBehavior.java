/*
 * Behavior that shifts its child by top and left offsets that persist across layouts.
 * onLayoutChild lays the child out first, then creates a ViewOffsetHelper on first use, records
 * the new position and reapplies the stored offsets. Offsets requested before the first layout are
 * held as pending values and applied at that point.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private ViewOffsetHelper offsetHelper;

    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses can override this to lay the child out differently. By default CoordinatorLayout
     * places it.
     */
    protected void layoutChild(final CoordinatorLayout parent, final V child,
                               final int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        // This must run after layout so that the recorded base position is the fresh layout
        // position without any offset.
        offsetHelper.captureOffsets();

        // A pending value of zero is skipped, because the helper's target offsets already start at
        // zero.
        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        // Returning true tells CoordinatorLayout that the child has been laid out here.
        return true;
    }

    /** Before the first layout the offset is kept pending and applied then. */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        }
        pendingTopOffset = offset;
        return false;
    }

    /**
     * Horizontal offsets follow the same pending rule as setTopAndBottomOffset.
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (offsetHelper != null) {
            return offsetHelper.setLeftAndRightOffset(offset);
        }
        pendingLeftOffset = offset;
        return false;
    }
}
