/*
 * Base Behavior that accepts only vertical nested scrolls and forwards them to three abstract
 * hooks: fling, pre-scroll and scroll. Each hook receives a direction as +1 or -1. Two running
 * totals are kept: preScrollOffset sums dy before the target consumes it, and nestedScrollOffset
 * sums the unconsumed dy. Each total resets to zero when the sign reverses, so it measures travel
 * in the current direction. The direction fields start at 0 and change only on a reversal or a
 * fling, so early hooks can receive 0.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V>{

    private int nestedScrollOffset = 0;
    private int preScrollOffset = 0;
    private int scrollDirection = 0;
    private int flingDirection = 0;

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollingBehavior() {
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        // Returning false for purely horizontal scrolls means no later nested callbacks arrive for
        // that gesture.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocity of zero counts as -1. The value is stored in flingDirection, which the
        // pre-scroll hook also receives.
        flingDirection = velocityY > 0 ? +1 : -1;
        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, flingDirection);
    }

    /**
     * Subclasses decide whether the fling is consumed. The last argument is +1 for a downward
     * velocity and -1 otherwise.
     */
    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection);

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // For example, with an offset of -40 and an incoming dy of +5, the total resets to 0 and
        // the direction becomes +1, so the total is 5 after this step. If dy has the same sign,
        // only the total grows.
        if (dy > 0 && preScrollOffset < 0) {
            preScrollOffset = 0;
            flingDirection = +1;
        } else if (dy < 0 && preScrollOffset > 0) {
            preScrollOffset = 0;
            flingDirection = -1;
        }
        preScrollOffset += dy;

        // Subclasses may write into consumed to take part of dx or dy before the target scrolls.
        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, flingDirection);
    }

    /**
     * The last argument is +1 or -1, or 0 before any reversal or fling.
     */
    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, @NonNull int[] consumed, int scrollDirection);

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The same reversal rule as for pre-scroll applies, but only to the scroll left over after
        // the target consumed its part.
        if (dyUnconsumed > 0 && nestedScrollOffset < 0) {
            nestedScrollOffset = 0;
            scrollDirection = +1;
        } else if (dyUnconsumed < 0 && nestedScrollOffset > 0) {
            nestedScrollOffset = 0;
            scrollDirection = -1;
        }
        nestedScrollOffset += dyUnconsumed;

        // The hook receives the dy the target consumed, while the running total counts the
        // unconsumed dy.
        onVerticalScroll(coordinatorLayout, child, scrollDirection, dyConsumed, nestedScrollOffset);
    }

    /**
     * nestedScrollOffset is the unconsumed distance travelled since the last change of direction.
     */
    public abstract void onVerticalScroll(CoordinatorLayout coordinatorLayout, V child, int scrollDirection, int dyConsumed, int nestedScrollOffset);

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }
}
