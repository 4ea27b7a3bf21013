/*
 * setColor measures where this view and the target cell sit in the window. A 400 ms animation then
 * moves and resizes a drawn circle from this view's centre to the cell's swatch. onDraw paints the
 * circle while its radius is positive, and the end listener hides it and colours the cell.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * An overlay that flies a drop of a newly picked colour from its centre onto a colour cell, which
 * then takes the colour.
 */
public class ColorAnimateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private final int[] targetLocation = new int[2];
    private ColorCellView targetView;
    private ValueAnimator animator;
    private float x, y, radius;

    public ColorAnimateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(ColorCellView targetView) {
        this.targetView = targetView;
    }

    /**
     * setTargetView must have been called first, since the target's position and size are read
     * here.
     */
    public void setColor(final int color) {
        if (animator != null) {
            // Cancelling an Android animator also runs its end listener, so a drop still in flight
            // lands at once and colours its own cell.
            animator.cancel();
        }
        final ColorCellView target = targetView;
        getLocationInWindow(location);
        target.getLocationInWindow(targetLocation);
        final float startX = getWidth() / 2f;
        final float startY = getHeight() / 2f;
        // Window positions are turned into this view's coordinates: this view at x 0 and a
        // 100-wide cell at 300 give endX 350.
        final float endX = targetLocation[0] - location[0] + target.getWidth() / 2f;
        final float endY = targetLocation[1] - location[1] + target.getHeight() / 2f;
        final float startRadius = Math.min(getWidth(), getHeight()) / 8f;
        // The drop shrinks to the cell's swatch radius; a 100×80 cell with 0.8 gives 32.
        final float endRadius = Math.min(target.getWidth(), target.getHeight()) * target.getRectPercent() / 2f;
        paint.setColor(color);
        animator = ValueAnimator.ofFloat(0, 1).setDuration(400);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                x = startX + (endX - startX) * t;
                y = startY + (endY - startY) * t;
                radius = startRadius + (endRadius - startRadius) * t;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                animator = null;
                // The captured target gets the colour, not whichever cell setTargetView names by
                // the time the animation ends.
                target.setColor(color);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
