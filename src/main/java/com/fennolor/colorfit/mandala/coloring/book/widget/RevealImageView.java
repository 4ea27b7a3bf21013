/*
 * Clips the drawing to a circle whose radius follows an animated fraction. At fraction 1 nothing
 * is clipped, which is also the state before any reveal.
 */
package com.fennolor.colorfit.mandala.coloring.book.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that shows itself through a circle growing from its centre. */
public class RevealImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private float fraction = 1f;

    public RevealImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Grows the circle from nothing to the whole view, then runs {@code end}. */
    public void reveal(long duration, final Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        // Set before start so no frame shows the whole image ahead of the animation's first
        // update.
        fraction = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fraction < 1f) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            clip.reset();
            // The radius is half the diagonal times the fraction, reaching the corners at 1; a
            // 200×100 view has cx=100 and cy=50, so the radius is about 111.8 at the end and 55.9
            // halfway.
            clip.addCircle(cx, cy, (float) Math.hypot(cx, cy) * fraction, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
