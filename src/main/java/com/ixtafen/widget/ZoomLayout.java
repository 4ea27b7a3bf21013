/*
 * FrameLayout that draws its children scaled about its own centre without changing their layout.
 * setScale stores the factors and requests a redraw, and dispatchDraw applies them.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout {

    private float scaleX = 1;
    private float scaleY = 1;
    private Matrix matrix;
    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        matrix = new Matrix();
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At a scale of 1 on both axes the matrix is skipped.
        if(scaleX != 1 || scaleY != 1) {
            matrix.reset();
            // With width 200 and scale 2, x=100 maps 0, 0, 100 and stays centred, while x=0 ends
            // at -100.
            matrix.preTranslate(-getWidth() / 2f, -getHeight() / 2f);
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            canvas.concat(matrix);
        }
        super.dispatchDraw(canvas);
    }
}
