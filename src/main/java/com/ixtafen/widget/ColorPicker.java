/*
 * Lays out a square, a bar and two swatches in onSizeChanged, draws them from the hsv array in
 * onDraw, and changes that array from touches in onTouchEvent. The hsv array (hue 0–360,
 * saturation and value 0–1) is the only picked state: getColor converts it on each call, and
 * setPrevColor sets the left swatch and reloads hsv. The rectangles start empty, so nothing is
 * drawn until onSizeChanged has run. A drag keeps moving the control it started in even when the
 * finger leaves it.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV colour picker: a saturation/value square, a hue bar beside it, and below them the
 * previous colour next to the one being picked. Dragging in the square or the bar changes the
 * picked colour.
 */
public class ColorPicker extends View {

    /**
     * Pixels per dp; every size in layout and drawing is scaled by it.
     */
    private final float density;
    /**
     * Hue 0, saturation 0, value 1: white, the same as prevColor, so both swatches match until
     * setPrevColor is called.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint svPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF prevRect = new RectF();
    private final RectF currentRect = new RectF();
    private boolean indicatorCircleOnly;
    private int prevColor = Color.WHITE;
    /** 1 while dragging in the square, 2 in the hue bar. */
    private int dragging;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(2 * density);
    }

    /** Draws the square's indicator as a ring only, without the cross lines through it. */
    public void setIndicatorCircleOnly(boolean circleOnly) {
        indicatorCircleOnly = circleOnly;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Shows the colour as the previous one, and starts picking from it. */
    public void setPrevColor(int color) {
        prevColor = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example at density 2, 600 × 700 px, no padding: gap 24, bar 56, swatch 72. The side is
        // min(600−24−56, 700−24−72) = 520. That gives a square of 0–520, a bar of 544–600, and
        // swatches at y 544–616, split at x 300.
        float gap = 12 * density;
        float barWidth = 28 * density;
        float swatchHeight = 36 * density;
        float side = Math.min(w - getPaddingLeft() - getPaddingRight() - gap - barWidth,
                h - getPaddingTop() - getPaddingBottom() - gap - swatchHeight);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        svRect.set(left, top, left + side, top + side);
        hueRect.set(svRect.right + gap, top, svRect.right + gap + barWidth, top + side);
        prevRect.set(left, svRect.bottom + gap, left + (hueRect.right - left) / 2f, svRect.bottom + gap + swatchHeight);
        currentRect.set(prevRect.right, prevRect.top, hueRect.right, prevRect.bottom);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Seven stops at hues 0, 60, …, 360, spread evenly down the bar, the same
            // top-to-bottom mapping onDraw and onTouchEvent use.
            hues[i] = Color.HSVToColor(new float[]{360f * i / (hues.length - 1), 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also true when the view is too small and side comes out negative, so nothing is drawn.
        if (svRect.isEmpty()) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // White to hue across, multiplied by white to black down. Top-left is white, top-right is
        // the pure hue and the bottom row is black. The shaders are rebuilt on each draw because
        // the hue can change.
        svPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, svPaint);
        canvas.drawRect(hueRect, huePaint);

        // Saturation grows to the right and value falls downwards. For example, s 0.25 and v 0.75
        // in a 520 px square put the indicator at (130, 130).
        float x = svRect.left + hsv[1] * svRect.width();
        float y = svRect.top + (1 - hsv[2]) * svRect.height();
        // Black on the bright top part and white on the dark bottom, so the indicator stays
        // visible.
        indicatorPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, 8 * density, indicatorPaint);
        if (!indicatorCircleOnly) {
            canvas.drawLine(svRect.left, y, svRect.right, y, indicatorPaint);
            canvas.drawLine(x, svRect.top, x, svRect.bottom, indicatorPaint);
        }
        float hueY = hueRect.top + hsv[0] / 360f * hueRect.height();
        indicatorPaint.setColor(Color.DKGRAY);
        // indicatorPaint strokes, so this is an outlined band 6 dp tall that sticks out 2 dp past
        // each side of the bar.
        canvas.drawRect(hueRect.left - 2 * density, hueY - 3 * density, hueRect.right + 2 * density, hueY + 3 * density, indicatorPaint);

        fillPaint.setColor(prevColor);
        canvas.drawRect(prevRect, fillPaint);
        fillPaint.setColor(getColor());
        canvas.drawRect(currentRect, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The control is chosen on the down event only; later moves keep changing it
                // wherever the finger goes.
                dragging = svRect.contains(x, y) ? 1 : hueRect.contains(x, y) ? 2 : 0;
                if (dragging == 0) {
                    // Declining the down event means the rest of this gesture is not delivered to
                    // this view.
                    return false;
                }
                // Keeps parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The down event falls through to here as well, so a tap sets the colour at once.
                if (dragging == 1) {
                    // Clamping pins values at the edges when the finger goes outside; for example,
                    // a touch left of the square gives saturation 0.
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1 - clamp((y - svRect.top) / svRect.height());
                } else if (dragging == 2) {
                    hsv[0] = 360f * clamp((y - hueRect.top) / hueRect.height());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        // Other actions, such as extra pointers, are not handled.
        return false;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
