/*
 * Scrolls the child's content to follow an AppBarLayout: after the first change, each change is
 * measured as the gap between the app bar's bottom and the top of the child's content, and the
 * child is scrolled by how much that gap moved. The gap starts at 0.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollBehavior extends CoordinatorLayout.Behavior<View> {

    private int lastOffset = 0;
    private boolean skipFirst = true;

    public ScrollBehavior() {
        super();
    }

    public ScrollBehavior(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, View dependency) {
        if (skipFirst) {
            skipFirst = false;
            return false;
        }

        int offset = dependency.getBottom() - child.getTop() - child.getPaddingTop();
        // Example: a gap of 40 after 0 scrolls by -40; a later 30 scrolls by +10, so the total
        // scroll stays at minus the current gap.
        child.scrollBy(0, lastOffset - offset);
        lastOffset = offset;
        // Returning true tells CoordinatorLayout the child changed.
        return true;
    }

}
