/*
 * Every cell is laid out from one size, derived from the view's width, its height and the number
 * of entries. cellAt turns a touch's x into an index with that layout, and onDraw paints with it,
 * so hit-testing and drawing agree. Touches reach the gesture detector only while an apply
 * listener is set. The selection highlight and padlock are redrawn on each state change.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * One colour set drawn as a row of round cells; an entry of two colours is a gradient cell. With a
 * {@link ColorApplyListener} set, a tap on a cell applies its colours (the listener gets the cell's
 * colours, false and its index), and in a user-custom set a long press asks to pick a new colour
 * for the cell (true). A click-intercept listener, while set, takes every tap instead. Without an
 * apply listener the view is clicked as a whole, as a carousel item.
 */
public class ColorSetLayout extends View {

    /**
     * Each entry is one cell's colours; a single 0 marks an empty slot, drawn as a grey plus.
     */
    private int[][] colors = new int[0][];
    private boolean userCustom;
    private boolean lockVisible;
    private int selected = -1;
    private ColorApplyListener colorApplyListener;
    private OnClickListener clickInterceptListener;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lockRect = new RectF();
    private final GestureDetector gestureDetector;

    public ColorSetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        lockPaint.setColor(0xcc444444);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = cellAt(e.getX());
                // A tap in the side margins, outside the row, is not handled.
                if (index < 0) {
                    return false;
                }
                // The intercept is checked before selection, so an intercepted tap neither
                // highlights a cell nor applies a colour.
                if (clickInterceptListener != null) {
                    clickInterceptListener.onClick(ColorSetLayout.this);
                    return true;
                }
                selected = index;
                invalidate();
                // The listener is set here, since onTouchEvent forwards touches only when it is.
                colorApplyListener.onColorApplied(colors[index], false, index);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = cellAt(e.getX());
                // A long press does nothing outside a custom set or while taps are intercepted.
                if (index < 0 || !userCustom || clickInterceptListener != null) {
                    return;
                }
                selected = index;
                invalidate();
                colorApplyListener.onColorApplied(colors[index], true, index);
            }
        });
    }

    public void setColor(int[][] colors) {
        this.colors = colors;
        // A new set invalidates the old indices, so the highlight is cleared; the array is kept by
        // reference.
        selected = -1;
        invalidate();
    }

    public void setColorAt(int index, int[] colors) {
        // Writes into the stored array, which the caller of setColor also holds; the index must
        // lie within the row.
        this.colors[index] = colors;
        invalidate();
    }

    public int[][] getColors() {
        return colors;
    }

    public void setUserCustom(boolean userCustom) {
        this.userCustom = userCustom;
        invalidate();
    }

    /** Whether tapped cells can be given new colours: the cells of a user-custom set. */
    public boolean isPickingSlot() {
        return userCustom;
    }

    public void setLockVisible(boolean lockVisible) {
        this.lockVisible = lockVisible;
        invalidate();
    }

    public void setColorApplyListener(ColorApplyListener colorApplyListener) {
        this.colorApplyListener = colorApplyListener;
    }

    public void setClickInterceptListner(OnClickListener listener) {
        clickInterceptListener = listener;
    }

    /** Drops the highlight of the last applied cell. */
    public void resetState() {
        selected = -1;
        invalidate();
    }

    private float cellSize() {
        // Cells are as wide as the width allows but no taller than the view: 500×80 with five
        // cells gives min(100, 80) = 80.
        return colors.length == 0 ? 0 : Math.min(getWidth() / (float) colors.length, getHeight());
    }

    private float rowStart() {
        // The row is centred: a 500-wide view with five 80-wide cells leaves 100, so the row
        // starts at 50.
        return (getWidth() - cellSize() * colors.length) / 2f;
    }

    int cellAt(float x) {
        float size = cellSize();
        if (size <= 0) {
            return -1;
        }
        // Math.floor matters left of the row: x 30 gives floor(-0.25) = -1, where a plain cast
        // would give 0. x 215 gives floor(2.06), which is cell 2.
        int index = (int) Math.floor((x - rowStart()) / size);
        return index >= 0 && index < colors.length ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorApplyListener == null) {
            // Without an apply listener the default handling runs, so the whole view's click
            // listener fires.
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        float start = rowStart();
        float cy = getHeight() / 2f;
        // Cells fill 80% of their slot; with size 80 the radius is 32.
        float radius = size * 0.4f;
        for (int i = 0; i < colors.length; i++) {
            float cx = start + size * (i + 0.5f);
            int[] cell = colors[i];
            if (cell.length > 1) {
                // Gradient cells run diagonally from the top-left to the bottom-right of the
                // circle.
                cellPaint.setShader(new LinearGradient(cx - radius, cy - radius, cx + radius, cy + radius,
                        cell[0], cell[1], Shader.TileMode.CLAMP));
            } else {
                cellPaint.setShader(null);
                cellPaint.setColor(cell[0]);
            }
            if (cell.length > 1 || cell[0] != 0) {
                canvas.drawCircle(cx, cy, radius, cellPaint);
            } else {
                // An empty custom slot.
                ringPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(cx, cy, radius * 0.8f, ringPaint);
                canvas.drawLine(cx - radius * 0.4f, cy, cx + radius * 0.4f, cy, ringPaint);
                canvas.drawLine(cx, cy - radius * 0.4f, cx, cy + radius * 0.4f, ringPaint);
            }
            if (i == selected) {
                ringPaint.setColor(Color.DKGRAY);
                // The selection ring sits outside the cell, pushed out by one and a half stroke
                // widths.
                canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() * 1.5f, ringPaint);
            }
        }
        if (lockVisible) {
            // A padlock over the set.
            float s = Math.min(getHeight(), getWidth()) * 0.25f;
            float cx = getWidth() / 2f;
            lockPaint.setStyle(Paint.Style.FILL);
            lockRect.set(cx - s / 2, cy - s / 4, cx + s / 2, cy + s / 2);
            canvas.drawRoundRect(lockRect, s / 8, s / 8, lockPaint);
            lockPaint.setStyle(Paint.Style.STROKE);
            lockPaint.setStrokeWidth(s / 8);
            lockRect.set(cx - s / 3, cy - s * 0.6f, cx + s / 3, cy + s / 8);
            canvas.drawArc(lockRect, 180, 180, false, lockPaint);
        }
    }
}
