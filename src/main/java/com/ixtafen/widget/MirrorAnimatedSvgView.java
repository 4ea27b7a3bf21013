/*
 * Draws the animated SVG upside down by flipping the canvas vertically about the view's centre
 * before the parent draws, and lets the trace time be set with a fill start tied to it. The flip
 * matrix is rebuilt on each size change; until the first one it is the identity, so nothing is
 * flipped.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.jaredrummler.android.widget.AnimatedSvgView;

import java.lang.reflect.Field;

public class MirrorAnimatedSvgView extends AnimatedSvgView {

    private Matrix flipMatrix = new Matrix();

    public MirrorAnimatedSvgView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(flipMatrix);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        flipMatrix.reset();
        // Scales y by -1 around (w/2, h/2): with h = 100, y = 10 maps to 90 and the middle row
        // stays put.
        flipMatrix.postScale(1, -1, w/2f, h/2f);
    }

    @Override
    public void setTraceTime(int traceTime) {
        try {
            Field field = AnimatedSvgView.class.getDeclaredField("mTraceTime");
            field.setAccessible(true);
            field.set(this, traceTime);
            field = AnimatedSvgView.class.getDeclaredField("mFillStart");
            field.setAccessible(true);
            // Fill starts at 1.2 times traceTime, truncated; 1000 gives 1200.
            field.set(this, (int) (traceTime * 1.2));
        } catch (Exception e) {
            // A failure on the second field leaves the trace time updated but the fill start
            // unchanged.
            e.printStackTrace();
        }
    }
}
