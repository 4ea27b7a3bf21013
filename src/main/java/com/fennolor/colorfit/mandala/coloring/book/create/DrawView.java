/*
 * Draws mandala-style strokes on a square canvas. Touch points are mapped out of the current pan
 * and zoom, then smoothed or cut to a straight segment, and each stroke is repeated by rotation
 * around the centre and can be mirrored. A live stroke is rendered into strokeBitmap; on finger-up
 * it is copied onto committedBitmap and recorded in StrokeHistory. Eraser strokes clear pixels
 * directly in committedBitmap. onSizeChanged must run before any touch, grid change or draw,
 * because it creates the bitmaps and the history. The state listener must be set before the first
 * stroke ends.
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import app.drawing.fill.GestureHelper;
import app.drawing.fill.PathSmoother;
import app.drawing.fill.Vector2;

import java.util.ArrayList;
import java.util.EnumMap;

public class DrawView extends View {
    /**
     * Row 0 holds cells per side for the GRID and POINTS styles, and row 1 holds the number of
     * diagonals for CROSS, both indexed by gridDensity 0..4.
     */
    private static final int[][] gridSizes = new int[][]{{12, 16, 20, 24, 28}, {4, 5, 6, 8, 9}};
    private boolean drawing;
    private boolean straight;
    private boolean eraser;
    private boolean transforming;
    /**
     * Set while undo or redo runs, so a nested call returns without doing anything.
     */
    private boolean busy;

    private RectF bounds = new RectF();
    /**
     * Shared drawing surface, pointed at a different bitmap with setBitmap before each use.
     */
    Canvas canvas = new Canvas();
    Bitmap strokeBitmap;
    Bitmap committedBitmap;
    /**
     * Holds a copy of the latest built drawPath; it is the path recorded into history when the
     * finger lifts.
     */
    private Path strokePath;

    private GridStyle gridStyle = GridStyle.CLEAR;
    /**
     * viewMatrix maps bitmap space to the screen, and inverseMatrix maps touch coordinates back
     * into bitmap space.
     */
    private Matrix viewMatrix = new Matrix();
    private Matrix gridMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    /**
     * Index 0 holds grid lines, 1 centre diagonals and 2 dots, matching the values setGridStyle
     * stores in gridIndex.
     */
    private Bitmap[] gridBitmaps = new Bitmap[3];
    private int gridIndex = -1;

    private Path drawPath = new Path();
    /**
     * One density-independent pixel in screen pixels; it is the base for both the pen width and
     * the grid line width.
     */
    private float baseStrokeWidth = Resources.getSystem().getDisplayMetrics().density * 1f;
    private Matrix mirrorMatrix = new Matrix();
    private boolean symmetric = true;
    private int sectorCount = 8;

    private ArrayList<Vector2> touchPoints = new ArrayList<>();
    /**
     * Caches the last enabled value sent for each OperateType, so repeated notifications are
     * skipped; the keys are filled in the constructor, so unboxing never meets null.
     */
    private EnumMap<OperateType, Boolean> operateStates = new EnumMap<>(OperateType.class);
    private float[] touchBuffer = new float[2];
    private Xfermode eraseMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private OperateStateListener stateListener;
    private float strokeScale = 1;
    /**
     * The default is the middle density: 5 / 2 = 2, which gives 20 cells per side and 6 diagonals.
     */
    private int gridDensity = gridSizes[0].length / 2;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint;
    private Paint backgroundPaint;
    StrokeHistory history;
    private GestureHelper touchHelper;

    private void redrawStroke() {
        // Lets onDraw show strokeBitmap until the gesture ends.
        drawing = true;

        drawStroke(drawPath, strokeBitmap, sectorCount, symmetric, strokePaint.getStrokeWidth(), eraser);
        invalidate();
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.reset();
                touchBuffer[0] = event.getX();
                touchBuffer[1] = event.getY();
                // Maps the point into bitmap coordinates so strokes line up with the content under
                // any zoom or pan.
                inverseMatrix.mapPoints(touchBuffer);

                touchPoints.clear();
                touchPoints.add(new Vector2(touchBuffer));

                strokePath = new Path();
                break;
            case MotionEvent.ACTION_MOVE:
                // 直线模式下不收集历史点
                for (int i = 0; !straight && i < event.getHistorySize(); i++) {
                    touchBuffer[0] = event.getHistoricalX(i);
                    touchBuffer[1] = event.getHistoricalY(i);
                    inverseMatrix.mapPoints(touchBuffer);
                    touchPoints.add(new Vector2(touchBuffer));
                }
                touchBuffer[0] = event.getX();
                touchBuffer[1] = event.getY();
                inverseMatrix.mapPoints(touchBuffer);
                touchPoints.add(new Vector2(touchBuffer));

                ArrayList<Vector2> smoothPoints;
                // A straight stroke keeps only the down point and the newest point; the eraser
                // ignores straight mode and is always smoothed.
                if (straight && !eraser) {
                    smoothPoints = new ArrayList<>(2);
                    smoothPoints.add(touchPoints.get(0));
                    smoothPoints.add(touchPoints.get(touchPoints.size() - 1));
                } else {
                    smoothPoints = PathSmoother.smooth(touchPoints, eraser ? 4 : 10, 0);
                }

                // 构建绘制路径
                drawPath.reset();
                Vector2 firstPoint = smoothPoints.get(0);
                drawPath.moveTo(firstPoint.x, firstPoint.y);
                for (int i = 1; i < smoothPoints.size(); i++) {
                    Vector2 point = smoothPoints.get(i);
                    drawPath.lineTo(point.x, point.y);
                }

                // Guards against a move that arrives when no down was handled for this stroke.
                if (strokePath == null) {
                    strokePath = new Path();
                }
                strokePath.set(drawPath);

                redrawStroke();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A new stroke makes the redo entries unreachable, so redo is switched off.
                if (operateStates.get(OperateType.REDO)) {
                    stateListener.onStateChanged(OperateType.REDO, false);
                }
                // The path is copied so the history entry keeps its own geometry, together with
                // the symmetry, eraser flag and width in use now.
                history.add(new ColoredPath(new Path(strokePath), sectorCount, symmetric, eraser, strokePaint.getStrokeWidth()));
                // Bakes the finished stroke into the committed layer, then points the canvas back
                // at strokeBitmap. For the eraser, strokeBitmap was already cleared, so this adds
                // nothing.
                canvas.setBitmap(committedBitmap);
                canvas.drawBitmap(strokeBitmap, 0, 0, null);
                canvas.setBitmap(strokeBitmap);

                if (!operateStates.get(OperateType.UNDO)) {
                    stateListener.onStateChanged(OperateType.UNDO, true);
                }
                if (!operateStates.get(OperateType.DONE)) {
                    stateListener.onStateChanged(OperateType.DONE, true);
                }
                break;
        }
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setAlpha(0x80);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        // Any pan or zoom sets transforming, which stops handleTouch from drawing until the
        // gesture's up or cancel.
        touchHelper = new GestureHelper(context, new GestureHelper.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean finished) {
                viewMatrix.set(matrix);
                matrix.invert(inverseMatrix);
                transforming = true;
                invalidate();
            }
        });
        touchHelper.setRotationEnabled(false);

        operateStates.put(OperateType.REDO, false);
        operateStates.put(OperateType.UNDO, false);
        operateStates.put(OperateType.DONE, false);
    }

    private void drawGrid() {
        int size = strokeBitmap.getWidth();
        int gridSize = gridSizes[0][gridDensity];
        // Example: a 1080 px side with 20 cells gives a 54 px step, so 19 lines each way and 19 ×
        // 19 dots.
        float offset = (float) size / gridSize;

        float dotRadius = getResources().getDisplayMetrics().density * 0.8f;
        // The grid is drawn with strokePaint; its style and width are set back at the end.
        float penWidth = strokePaint.getStrokeWidth();
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(baseStrokeWidth);

        // Cleared first so a density change does not leave the old grid under the new one.
        for (int i = 0; i < gridBitmaps.length; i++) {
            gridBitmaps[i].eraseColor(Color.TRANSPARENT);
        }

        for (int i = 1; i < gridSize; i++) {
            canvas.setBitmap(gridBitmaps[0]);
            canvas.drawLine(offset * i, 0, offset * i, size, strokePaint);
            canvas.drawLine(0, offset * i, size, offset * i, strokePaint);

            canvas.setBitmap(gridBitmaps[2]);
            for (int j = 1; j < gridSize; j++) {
                canvas.drawCircle(offset * i, offset * j, dotRadius, strokePaint);
            }
        }

        gridSize = gridSizes[1][gridDensity];
        // Each pass rotates the corner-to-corner diagonal a further 180 / n degrees about the
        // centre. For n = 6 this gives six lines through the centre, 30° apart.
        float angle = 180f / gridSize;
        canvas.setBitmap(gridBitmaps[1]);
        canvas.save();
        gridMatrix.reset();
        for (int i = 0; i < gridSize; i++) {
            gridMatrix.postRotate(angle, size / 2f, size / 2f);
            canvas.setMatrix(gridMatrix);
            canvas.drawLine(0, 0, size, size, strokePaint);
        }
        canvas.restore();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(penWidth);
    }

    public void clearAll() {
        history.clear();

        stateListener.onStateChanged(OperateType.UNDO, false);
        stateListener.onStateChanged(OperateType.REDO, false);
        stateListener.onStateChanged(OperateType.DONE, false);
    }

    /**
     * Redraws one stroke from scratch. strokeBitmap is always wiped first, so each move re-renders
     * the whole path. The given width is applied only for this call and then restored, which lets
     * recorded strokes be replayed with their own width.
     */
    void drawStroke(Path path, Bitmap bitmap, int sectorCount, boolean symmetric, float strokeWidth, boolean eraser) {
        if (eraser) {
            bitmap = committedBitmap;
        }
        canvas.setBitmap(bitmap);
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        Matrix matrix = gridMatrix;

        float originStrokeWidth = strokePaint.getStrokeWidth();
        strokePaint.setStrokeWidth(strokeWidth);
        // An eraser stroke, or a single sector, is drawn once with no rotation; the CLEAR mode
        // punches transparent pixels into committedBitmap.
        if (eraser || sectorCount == 1) {
            strokePaint.setXfermode(eraser ? eraseMode : null);
            canvas.drawPath(path, strokePaint);
            strokePaint.setXfermode(null);
        } else {
            // The rotations add up. With 8 sectors the path is drawn at 45°, 90° and so on up to
            // 360°, so the last copy lands on the original spot. With 0 sectors the loop never
            // runs and nothing is drawn.
            float angle = 360f / sectorCount;
            matrix.reset();
            for (int i = 0; i < sectorCount; i++) {
                matrix.postRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                canvas.save();
                canvas.concat(matrix);
                canvas.drawPath(path, strokePaint);
                canvas.restore();
            }
        }

        if (!eraser && symmetric) {
            // The bitmap is drawn onto itself flipped left to right about its centre, which makes
            // the stroke mirror-symmetric.
            canvas.drawBitmap(bitmap, mirrorMatrix, null);
        }

        strokePaint.setStrokeWidth(originStrokeWidth);
    }

    public int getGridAlpha() {
        return gridPaint.getAlpha();
    }

    public int getGridDensity() {
        return gridDensity;
    }

    public GridStyle getGridStyle() {
        return gridStyle;
    }

    public void undo() {
        if (busy) {
            return;
        }
        // Redo is enabled before the step back. Once nothing is left to undo, undo and done are
        // both turned off.
        busy = true;

        if (history.canUndo()) {
            if (!operateStates.get(OperateType.REDO)) {
                stateListener.onStateChanged(OperateType.REDO, true);
            }

            history.undo();

            if (!history.canUndo()) {
                stateListener.onStateChanged(OperateType.UNDO, false);
                stateListener.onStateChanged(OperateType.DONE, false);
            }
        }

        busy = false;
    }

    public void setSymmetry(int sectorCount, boolean symmetric) {
        this.sectorCount = sectorCount;
        this.symmetric = symmetric;
    }

    public void redo() {
        if (busy) {
            return;
        }
        busy = true;

        // Once the last undone stroke is restored, redo is turned off; undo and done are switched
        // on if they were off.
        if (history.canRedo()) {
            history.redo();

            if (!history.canRedo()) {
                stateListener.onStateChanged(OperateType.REDO, false);
            }
            if (!operateStates.get(OperateType.UNDO)) {
                stateListener.onStateChanged(OperateType.UNDO, true);
            }
            if (!operateStates.get(OperateType.DONE)) {
                stateListener.onStateChanged(OperateType.DONE, true);
            }
        }

        busy = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are drawn in this order: white background, the grid at gridPaint alpha, committed
        // strokes, then the live stroke. The live stroke is hidden during pan or zoom and for the
        // eraser, whose effect is already in committedBitmap.
        canvas.concat(viewMatrix);
        canvas.drawRect(bounds, backgroundPaint);
        if (gridStyle != GridStyle.CLEAR) {
            canvas.drawBitmap(gridBitmaps[gridIndex], 0, 0, gridPaint);
        }

        canvas.drawBitmap(committedBitmap, 0, 0, null);
        if (!transforming && drawing && !eraser) {
            canvas.drawBitmap(strokeBitmap, 0, 0, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawing area is a square whose side is the shorter view dimension, anchored at the
        // top-left.
        int size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        bounds.set(0, 0, size, size);

        // Before Android M the layers use ALPHA_8, which holds coverage only; an alpha-only bitmap
        // is tinted by the paint when drawn.
        Bitmap.Config config = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888;
        strokeBitmap = Bitmap.createBitmap(size, size, config);
        committedBitmap = Bitmap.createBitmap(size, size, config);
        for (int i = 0; i < gridBitmaps.length; i++) {
            gridBitmaps[i] = Bitmap.createBitmap(size, size, config);
        }
        drawGrid();

        canvas.setBitmap(strokeBitmap);
        touchHelper.setSize(w, h, size, size);
        mirrorMatrix.reset();
        mirrorMatrix.postScale(-1f, 1f, size / 2f, size / 2f);
        // A size change replaces the bitmaps with blank ones and starts a fresh history.
        history = new StrokeHistory(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // The gesture helper sees every event first, so a pinch can set transforming before
        // handleTouch runs.
        touchHelper.onTouchEvent(event);

        if (!transforming) {
            handleTouch(event);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            drawing = false;
            transforming = false;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            // Clears a pan or zoom state that an up event lost to a focus change would otherwise
            // leave set.
            transforming = false;
        }
    }

    public void setEraser(boolean enabled) {
        eraser = enabled;
        // The eraser is four times the pen width. Example: density 3 and scale 2 give a 6 px pen
        // and a 24 px eraser.
        strokePaint.setStrokeWidth(baseStrokeWidth * strokeScale * (eraser ? 4 : 1));
    }

    public void setGridAlpha(@IntRange(from = 0, to = 255) int alpha) {
        gridPaint.setAlpha(alpha);

        // Repaints only when a grid is visible, since the alpha affects nothing else.
        if (gridStyle != GridStyle.CLEAR) {
            invalidate();
        }
    }

    /**
     * Needs the grid bitmaps from onSizeChanged; the value indexes both rows of gridSizes.
     */
    public void setGridDensity(@IntRange(from = 0, to = 4) int density) {
        gridDensity = density;

        drawGrid();
        invalidate();
    }

    public void setGridStyle(GridStyle style) {
        if (gridStyle == style) {
            return;
        }

        // CLEAR leaves gridIndex unchanged; onDraw skips the grid for that style.
        switch (style) {
            case GRID:
                gridIndex = 0;
                break;
            case CROSS:
                gridIndex = 1;
                break;
            case POINTS:
                gridIndex = 2;
                break;
        }
        gridStyle = style;
        invalidate();
    }

    public void setOperateStateChangeListener(OperateStateListener listener) {
        // Wraps the caller's listener so every notification first updates operateStates, which the
        // skip checks elsewhere rely on.
        stateListener = new OperateStateListener() {
            @Override
            public void onStateChanged(OperateType type, boolean enabled) {
                operateStates.put(type, enabled);
                listener.onStateChanged(type, enabled);
            }
        };
    }

    /**
     * Read on each move, so the change applies to the next stroke.
     */
    public void setStraight(boolean straight) {
        this.straight = straight;
    }

    /**
     * Recomputes the width the same way setEraser does, keeping the eraser multiplier.
     */
    public void setStrokeScale(float scale) {
        strokeScale = scale;
        strokePaint.setStrokeWidth(baseStrokeWidth * strokeScale * (eraser ? 4 : 1));
    }

    /**
     * Receives enable or disable changes for undo, redo and done.
     */
    public interface OperateStateListener {
        void onStateChanged(OperateType operation, boolean enabled);
    }

    /**
     * Every style except CLEAR selects one of the three grid bitmaps.
     */
    public enum GridStyle {
        CLEAR,
        GRID,
        CROSS,
        POINTS
    }

    public enum OperateType {
        UNDO,
        REDO,
        DONE
    }
}
