/*
 * onDraw fits a circle into the view at the rect percent of its shorter side and fills it with a
 * solid colour or a left-to-right gradient. It then strokes a faint ring one density pixel wide
 * over it. setColor wraps a single colour as a one-element array.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A round swatch of the current colour: one colour, or the first two of several as a gradient.
 */
public class ColorCellView extends AbstractColorView {

    private static final float RECT_PERCENT = 0.8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.WHITE};

    public ColorCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x33000000);
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * The array is kept as given, not copied, and must hold at least one colour, because onDraw
     * reads colors[0].
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void setColor(int color) {
        setColors(new int[]{color});
    }

    /** The share of the view's shorter side the swatch takes. */
    @Override
    public float getRectPercent() {
        return RECT_PERCENT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 100×80 view gives radius 80 × 0.8 / 2 = 32, the same size ColorAnimateView shrinks its
        // drop to.
        float radius = Math.min(getWidth(), getHeight()) * RECT_PERCENT / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (colors.length > 1) {
            // Only the first two colours are used; the gradient spans the circle's horizontal
            // diameter.
            paint.setShader(new LinearGradient(cx - radius, cy, cx + radius, cy, colors[0], colors[1], Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(colors[0]);
        }
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
