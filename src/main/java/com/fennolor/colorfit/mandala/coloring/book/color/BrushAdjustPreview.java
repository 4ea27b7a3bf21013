package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/** Shows the brush size being chosen as a dot; its view alpha shows the opacity. */
public class BrushAdjustPreview extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float size;

    public BrushAdjustPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff333333);
    }

    /** The dot's diameter in pixels. */
    public void setSize(float size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
