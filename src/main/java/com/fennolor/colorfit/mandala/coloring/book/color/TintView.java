/*
 * Turns a line-art picture into an interactive coloring surface on top of a zoomable image view,
 * routing each touch by mode: COLOR taps and drags become flood or gradient fills in the
 * FillEngine, DRAW and ERASE touches go to the PaintBoard, and SUCK shows an animated picker
 * circle that samples a color. Drag fills are batched and run on a HandlerThread; each fill
 * reports back through onDirtyRectChanged. That callback either sends the next waiting batch or
 * marks the worker idle and saves the collected dirty area as one history step. Undo, redo and
 * fill availability are reported through operateListener as operate codes 1, 2 and 3. Call
 * bindPaintBoard, then loadBitmaps and setCover, and set the operate listener before any touch,
 * undo or fill, because those paths use paintBoard, history, colorFiller and operateListener
 * without null checks.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.ixtafen.paintboard.Brush;
import com.ixtafen.paintboard.HistoryManager;
import com.ixtafen.paintboard.HistorySnapshot;
import com.ixtafen.paintboard.PaintBoard;

import app.drawing.fill.BitmapCreator;
import app.drawing.fill.DebugLog;
import app.drawing.fill.FillEngine;
import app.drawing.fill.FillListener;
import app.drawing.fill.FloodFillRenderer;
import app.drawing.fill.GestureHelper;
import app.drawing.fill.RangeMapper;

import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TintView extends ZoomImageView implements FillListener {

    /**
     * Returns true for every color, so each isValidColor check below always passes.
     */
    public static boolean isValidColor(int color) {
        return true;
    }

    /**
     * Full radius of the picker circle: 68 dp converted to pixels, e.g. 204 px at density 3.
     */
    static final float MAX_RADIUS = Resources.getSystem().getDisplayMetrics().density * 68;
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#88ffffff");
    float animatedRadius;
    ValueAnimator suckAnimator;
    /**
     * sucking is true while the picker circle is shown. pendingFirstFill is set when a touch-up
     * saves a white fill, so the next fill report resends fill availability.
     */
    boolean sucking, pendingFirstFill;
    private boolean forceEnabled;
    /**
     * Raw action of the latest touch event. isTouchUp and onDirtyRectChanged read it. Its initial
     * 0 equals ACTION_DOWN, so undo and redo do nothing before the first touch ends.
     */
    int touchAction;
    /**
     * Once onDirtyRectChanged sets this, undo and redo recompute fill availability on every call.
     */
    boolean forceStateSync;
    public interface OnOperateStateChangeListener {
        void onOperateStateChanged(int operate, boolean isEnabled);
    }

    OnOperateStateChangeListener operateListener;
    boolean operateStateFlag;
    /**
     * The wrapper records each operate 3 state in operateStateFlag before forwarding it, so redo
     * can tell whether fill was last reported as unavailable.
     */
    public void setOnOperateStateChangeListener(OnOperateStateChangeListener listener) {
        // operate 1: redo, 2: undo, 3: fill availability
        this.operateListener = new OnOperateStateChangeListener() {
            @Override
            public void onOperateStateChanged(int operate, boolean isEnabled) {
                if (operate == 3) {
                    operateStateFlag = isEnabled;
                }
                listener.onOperateStateChanged(operate, isEnabled);
            }
        };
    }

    public enum Mode {
        COLOR,
        DRAW,
        ERASE,
        SUCK,
    }

    int lastColor;
    /**
     * Bitmap pixel of the latest ACTION_DOWN, clamped into the bitmap.
     */
    int touchPixel[] = new int[2];
    /**
     * Clamped bitmap pixels of the current gesture in touch order, reset on each down.
     */
    List<int[]> pointList = new ArrayList<>();
    float downPoint[] = new float[2];
    private boolean reuseColor;
    float[] scratchPointA = new float[2];
    float[] scratchPointB = new float[2];
    private float[] touchPoint = new float[2];
    private Matrix inverseMatrix = new Matrix();
    private Paint circlePaint;
    private Bitmap circleBitmap;
    ValueAnimator colorAnimator;
    boolean showColorCircle, multiplyMode;
    Paint colorPaint;
    /**
     * Line-art layer. updateLastColor samples it and exportBitmaps draws it into the snapshot, so
     * both need it to be set.
     */
    private Bitmap cover;
    /**
     * Region map from loadBitmaps. Its pixel values identify regions for drag dedup, the paint
     * board's compare color and the tap fill check.
     */
    Bitmap indexBitmap;
    private HistoryManager history;
    PaintBoard paintBoard;
    /**
     * Created by loadBitmaps; each later call disposes the old filler and makes a new one.
     */
    FillEngine colorFiller;
    private Canvas canvas = new Canvas();
    PointF lastPoint = new PointF();
    /**
     * previousMode is the mode that was active before the last change; setColor returns to it when
     * leaving SUCK.
     */
    Mode mode = Mode.COLOR, previousMode = mode;
    /**
     * When true, a tap in gradient fill proceeds even if the index pixel equals the target color.
     */
    boolean forceFill = false;
    private RectF tmpRect = new RectF();
    boolean multiColor;
    /**
     * Fill type codes, also passed to colorFiller.setGradientType.
     */
    private static final int FILL_FLOOD = 1;
    private static final int FILL_GRADIANT = 3;
    int fillType = FILL_FLOOD;
    int color;
    /**
     * The end color defaults to fully transparent white; single-color setColor restores it.
     */
    private int startColor, endColor = Color.argb(0, 255, 255, 255);
    Bitmap bitmap;
    private Matrix scratchMatrix = new Matrix();
    /**
     * True only in COLOR mode with flood fill. It selects between batched fills saved on touch-up
     * and immediate fills that save as they report.
     */
    boolean colorFillMode = true;
    /**
     * Bitmap-space union of fill areas painted but not yet saved as an undo step.
     */
    Rect dirtyRect = new Rect();

    /**
     * Asks the next onDirtyRectChanged that finds no waiting points to save dirtyRect as a history
     * step.
     */
    boolean saveDirty;

    /**
     * The batch held in the handler queue on its 300 ms delay, or the single tapped point on
     * touch-up. It doubles as the message token for removeCallbacksAndMessages. The worker sets it
     * back to null when it takes a message.
     */
    volatile Object pendingList;
    /**
     * Index pixel values already queued in this gesture, so each region is filled at most once per
     * drag.
     */
    Set<Integer> seenPixels = new HashSet<>();
    /**
     * Points that arrived while the worker was busy; onDirtyRectChanged sends them as the next
     * batch.
     */
    volatile List<int[]> pendingPoints = new ArrayList<>();
    Handler fillHandler;
    HandlerThread fillThread;
    /**
     * False from the moment the worker takes a message until a fill report finds nothing waiting.
     */
    volatile boolean handlerIdle = true;
    /**
     * Only the first batch of a gesture is delayed, so a zoom or second finger can still cancel
     * it.
     */
    boolean firstBatch = true;

    public FillEngine getColorFiller() {
        return colorFiller;
    }

    public boolean hasUnsavedChanges() {
        // Any touch clears saved and only a successful export sets it, so after an export the work
        // counts as unsaved again only once a new touch happens and history is non-empty.
        return forceEnabled || (!saved && (!history.isEmpty() || history.hasHistory()));
    }

    public TintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single worker thread for drag fills; release quits it.
        fillThread = new HandlerThread("fill");
        fillThread.start();
        fillHandler = new Handler(fillThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs on the worker thread. A pendingClear set by clearPending or by a zoom
                // during a stroke makes exactly one message skip its batch, after which the flag
                // is reset.
                handlerIdle = false;
                pendingList = null;
                if (!pendingClear && msg.obj != null) {
                    fillBatch((List<int[]>) msg.obj);
                }
                pendingClear = false;
                return true;
            }
        });
        if (context instanceof OnColorPickListener) {
            colorPickListener = (OnColorPickListener) context;
        }
        super.setOnTouchListener(new OnTouchListener() {
            // zooming latches true once scaling, rotating or panning is seen in a gesture and is
            // reset only on touch-up.
            boolean zooming;
            float minScale, maxScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch marks the work unsaved; the caller's listener sees every event before
                // this one handles it.
                touchAction = event.getAction();
                saved = false;
                if (userTouchListener != null) {
                    userTouchListener.onTouch(TintView.this, event);
                }
                boolean wasZooming = zooming;
                if (!wasZooming) {
                    zooming = scaling || rotating || panning;
                }
                // A zoom or second finger cancels a fill batch still waiting in the queue.
                if (pendingList != null && (zooming || event.getPointerCount() > 1)) {
                    clearPending();
                }
                // When a stroke turns into a zoom, the half-drawn stroke layer is dropped, and
                // pendingClear makes the worker skip its next message.
                if (drawingTouch && zooming && !wasZooming) {
                    paintBoard.clearStrokeLayer();
                    pendingClear = true;
                    DebugLog.info("clearDrawLayer");
                }
                boolean needTouchUp = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The color starts as white, so a down outside the bitmap leaves the
                        // picker showing white.
                        lastColor = Color.WHITE;
                        updateLastColor(event.getX(), event.getY());
                        if (mode == Mode.SUCK) {
                            if (isValidColor(lastColor)) {
                                suckAnimator.cancel();
                                suckAnimator.setInterpolator(new OvershootInterpolator());
                                suckAnimator.setFloatValues(0f, MAX_RADIUS);
                                suckAnimator.start();
                                sucking = true;
                            }
                        }
                        if (mode == Mode.DRAW || mode == Mode.ERASE) {
                            // In DRAW and ERASE the index pixel under the finger is handed to the
                            // paint board as its compare color.
                            int[] downCoords = toBitmapCoords(event.getX(), event.getY());
                            if (isInBounds(downCoords)) {
                                int pixel = indexBitmap.getPixel(downCoords[0], downCoords[1]);
                                paintBoard.setCompareColor(pixel);
                            }
                        }
                        downPoint[0] = event.getX();
                        downPoint[1] = event.getY();
                        // Clamped so that a touch beside the image still maps to an edge pixel,
                        // e.g. (-3, 1200) on a 1024×1024 bitmap becomes (0, 1023).
                        touchPixel = toBitmapCoords(event.getX(), event.getY());
                        touchPixel[0] = RangeMapper.clamp(touchPixel[0], 0, bitmap.getWidth() - 1);
                        touchPixel[1] = RangeMapper.clamp(touchPixel[1], 0, bitmap.getHeight() - 1);
                        pointList.clear();
                        pointList.add(new int[]{touchPixel[0], touchPixel[1]});
                        // A new gesture starts with nothing to save and an empty dirty area.
                        saveDirty = false;
                        dirtyRect.setEmpty();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pressure samples are stored times 1000 as ints and collected only until
                        // pressure support is confirmed.
                        if (!pressureDetected) {
                            if (mode == Mode.DRAW || mode == Mode.ERASE) {
                                pressures.add((int)(event.getPressure() * 1000));
                            }
                        }
                        // While panning in SUCK mode, the color under the finger is sampled and
                        // the circle redrawn, starting the grow animation if it is not already
                        // showing.
                        if (panning) {
                            drawingTouch = false;
                            updateLastColor(event.getX(), event.getY());
                            if (!sucking && mode == Mode.SUCK && isValidColor(lastColor)) {
                                suckAnimator.cancel();
                                suckAnimator.setInterpolator(new OvershootInterpolator());
                                suckAnimator.setFloatValues(0f, MAX_RADIUS);
                                suckAnimator.start();
                                sucking = true;
                            }
                            if (!animating) {
                                invalidate();
                            }
                        } else if (sampleAllowed && mode == Mode.COLOR && fillType == FILL_FLOOD && !zooming) {
                            int[] moveCoords = toBitmapCoords(event.getX(), event.getY());
                            moveCoords[0] = RangeMapper.clamp(moveCoords[0], 0, bitmap.getWidth() - 1);
                            moveCoords[1] = RangeMapper.clamp(moveCoords[1], 0, bitmap.getHeight() - 1);
                            pointList.add(new int[]{moveCoords[0], moveCoords[1]});
                            if (isInBounds(moveCoords)) {
                                int pixel = indexBitmap.getPixel(moveCoords[0], moveCoords[1]);
                                // add returns false for an index value already seen, so dragging
                                // through regions A, A, B queues only the first A point and the
                                // first B point.
                                if (seenPixels.add(pixel)) {
                                    // A first batch still on its delay is pulled back and merged
                                    // with the new point, so both travel in one message.
                                    if (pendingList != null) {
                                        fillHandler.removeCallbacksAndMessages(pendingList);
                                        List<int[]> points = (List<int[]>) pendingList;
                                        pendingPoints.addAll(points);
                                        pendingList = null;
                                    }
                                    pendingPoints.add(moveCoords);
                                    // While a fill is running, points wait in pendingPoints;
                                    // onDirtyRectChanged sends them when that fill reports back.
                                    if (handlerIdle) {
                                        Message msg = Message.obtain();
                                        // The batch is a copy because pendingPoints is cleared and
                                        // reused for the next waiting points.
                                        List<int[]> batch = new ArrayList<>();
                                        batch.addAll(pendingPoints);
                                        pendingPoints.clear();
                                        msg.obj = batch;
                                        if (firstBatch) {
                                            pendingList = batch;
                                            fillHandler.sendMessageDelayed(msg, 300);
                                            DebugLog.info("send pennding");
                                        } else {
                                            fillHandler.sendMessage(msg);
                                            DebugLog.info("send immediately");
                                        }
                                        firstBatch = false;
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        needTouchUp = true;
                        // decide once whether the device reports varying pressure
                        if (!pressureDetected) {
                            // More than 10 samples are needed. With fewer than 3 distinct values
                            // the device counts as having no pressure, and pressureDetected stays
                            // false so the test runs again next stroke.
                            if ((mode == Mode.DRAW || mode == Mode.ERASE) && pressures.size() > 10) {
                                Set<Integer> distinct = new HashSet<>();
                                distinct.addAll(pressures);
                                if (distinct.size() < 3) {
                                    DebugLog.warn("no pressure " + distinct.size());
                                    hasPressure = false;
                                } else {
                                    // Population variance of the scaled samples. E.g. 300, 320 and
                                    // 340 give a mean of 320 and a variance of (400+0+400)/3 ≈
                                    // 266.7, which is above 100, so pressure is on.
                                    float average = 0;
                                    for (Integer p : pressures) {
                                        average += p;
                                    }
                                    average = average / pressures.size();
                                    float variance = 0;
                                    for (Integer p : pressures) {
                                        variance += Math.pow(p - average, 2);
                                    }
                                    variance = variance / pressures.size();
                                    hasPressure = variance > 100;
                                    // pressureDetected is set only on a positive result, so a
                                    // negative test is repeated on later strokes.
                                    pressureDetected = hasPressure;
                                    DebugLog.warn("variance " + variance + " " + distinct.size() + "/" + pressures.size() + " " + hasPressure);
                                }
                                // The result is stored and read back by the constructor on the
                                // next creation.
                                PreferenceUtils.putBoolean(getContext(), "hasPressure", hasPressure);
                                pressures.clear();
                            }
                        }
                        // Lifting the picker shrinks the circle and reports the sampled color,
                        // with 0 (transparent) reported as white, and then makes it the current
                        // color.
                        if (sucking) {
                            suckAnimator.cancel();
                            suckAnimator.setInterpolator(new AnticipateInterpolator());
                            suckAnimator.setFloatValues(MAX_RADIUS, 0);
                            suckAnimator.start();
                            if (colorPickListener != null) {
                                if (lastColor == 0) {
                                    lastColor = Color.WHITE;
                                }
                                colorPickListener.onColorPicked(lastColor);
                            }
                            if (isValidColor(lastColor)) {
                                color = lastColor;
                            }
                            sucking = false;
                        } else if (mode != Mode.SUCK) {
                            // After any touch outside SUCK, the filler refreshes its copy from the
                            // painted bitmap, so later fills see strokes and earlier fills.
                            colorFiller.copyTargetFrom(bitmap);
                        }
                        break;
                }
                lastPoint.set(event.getX(), event.getY());
                // && binds tighter than ||: the event goes to the paint board either for a stroke
                // in progress with one pointer, or for any non-zoom touch outside COLOR mode while
                // a brush is set. SUCK mode with a brush also takes this path.
                if (drawingTouch && event.getPointerCount() == 1 && mode != Mode.COLOR
                        || (!zooming && (paintBoard.getBrush() != null) && mode != Mode.COLOR)) {
                    drawingTouch = true;
                    float scale = 1f;
                    // The scale limits are read once per listener and only logged.
                    if (minScale == 0) {
                        minScale = getMinScale();
                        maxScale = getMaxScale();
                        DebugLog.warn(String.format("%.2f - %.2f", minScale, maxScale));
                    }
                    // With pressure support, the clamped pressure range 0.01 to 0.6 is mapped onto
                    // a 0.8 to 1.2 brush scale; it is then multiplied by drawingScale.
                    float pressure = RangeMapper.clamp(event.getPressure(), 0.01f, 0.6f);

                    if (hasPressure) {
                        scale = (float) RangeMapper.map(pressure, 0.01, 0.6, 0.8, 1.2);
                        DebugLog.warn("scale " + scale + " " + event.getPressure());
                    }
                    paintBoard.rescaleBrush(scale * drawingScale, true);
                    paintBoard.setDrawingColor(color);
                    return paintBoard.onTouchEvent(event);
                } else {
                    drawingTouch = false;
                }
                // Tap fills on touch-up, outside DRAW and ERASE and only when no zoom or picker
                // animation is running.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mode != Mode.DRAW && mode != Mode.ERASE && !zooming && !animating) {
                        int[] bitmapCoords = toBitmapCoords(event.getX(), event.getY());
                        if (isInBounds(bitmapCoords)) {

                            // In flood COLOR mode the tap only records its point; the touch-up
                            // block below runs it at once through fillBatch.
                            if (colorFillMode && pendingList == null) {
                                pendingList = Arrays.asList(bitmapCoords);
                            }
                            int target;
                            int pixel = indexBitmap.getPixel(bitmapCoords[0], bitmapCoords[1]);
                            target = mode == Mode.ERASE ? Color.TRANSPARENT : color;
                            // With flood fill and colorFillMode false, i.e. outside COLOR mode, a
                            // tap on a pixel already in the target color ends the event here.
                            if (fillType == FILL_FLOOD &&
                                    target == bitmap.getPixel(bitmapCoords[0], bitmapCoords[1])) {
                                if (!colorFillMode) {
                                    return false;
                                }
                            }
                            // In gradient fill the tap fills immediately when the index pixel
                            // differs from the target, or always with forceFill, and enables undo,
                            // disables redo and enables fill.
                            if (forceFill || pixel != target) {
                                if (!colorFillMode) {
                                    fillAt(bitmapCoords);
                                    operateListener.onOperateStateChanged(2, true);
                                    operateListener.onOperateStateChanged(1, false);
                                    operateListener.onOperateStateChanged(3, true);
                                }
                            }
                        }
                    }
                }
                if (needTouchUp) {

                    // A first batch still waiting on its delay is run right away on lift.
                    // saveDirty makes the onDirtyRectChanged it causes save the history step.
                    if (pendingList != null) {
                        saveDirty = true;
                        fillHandler.removeCallbacksAndMessages(pendingList);
                        fillBatch((List<int[]>) pendingList);
                        pendingList = null;
                        DebugLog.debug("up remove message");
                    }
                    DebugLog.debug("saveDirty: " + saveDirty + ", empty:" + dirtyRect.isEmpty());
                    // Fills already painted but not saved become one undo step now if the worker
                    // is idle. Otherwise saveDirty hands the save to the next onDirtyRectChanged.
                    if (!saveDirty && !dirtyRect.isEmpty()) {
                        if (handlerIdle) {
                            paintBoard.selectRect(dirtyRect);
                            historyDirty = false;
                            DebugLog.debug("save dirty up " + dirtyRect);
                            dirtyRect.setEmpty();
                            // A white commit leaves fill availability to be rechecked by the next
                            // fill report.
                            pendingFirstFill = color == Color.WHITE;
                            operateListener.onOperateStateChanged(2, true);
                            operateListener.onOperateStateChanged(1, false);
                            operateListener.onOperateStateChanged(3, true);
                        } else {
                            saveDirty = true;
                        }
                    }
                    // Drag state is reset, so the next gesture dedups from scratch and delays its
                    // first batch again.
                    seenPixels.clear();
                    pendingPoints.clear();
                    firstBatch = true;
                    // After a zoom or pan, a batch dropped by clearPending never reaches onDirtyRectChanged,
                    // so handlerIdle is forced back to true here.
                    if (matrixChanged) {
                        matrixChanged = false;
                        handlerIdle = true;
                    }
                    sucking = false;
                    zooming = false;
                }
                return false;
            }
        });
        setMaxZoom(9);
        // Picker circle radius animator, 0 to MAX_RADIUS over 200 ms. Its listener keeps animating
        // in step with it, which onDraw uses and which blocks tap fills.
        this.suckAnimator = ObjectAnimator.ofFloat(0, MAX_RADIUS);
        suckAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

        });
        this.suckAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedRadius = (float) animation.getAnimatedValue();
                invalidate();
            }

        });
        this.suckAnimator.setDuration(200);
        setSingleFingerDragEnable(false);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Builds a shadowed disc once, at 2.12 times MAX_RADIUS per side. E.g. at density 3 that
        // is 432 px with a disc radius of 432 / 2.2 ≈ 196 px, drawn behind the circle only at full
        // radius.
        float shadowRadius = 11;
        int shadowSize = (int) (MAX_RADIUS * 2.12);
        circleBitmap = BitmapCreator.createBitmap(shadowSize, shadowSize, Bitmap.Config.ARGB_8888);
        Paint circleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleShadowPaint.setAlpha(53);
        // The view uses a software layer while the shadow disc is drawn and a hardware layer
        // afterwards.
        setLayerType(LAYER_TYPE_SOFTWARE, circleShadowPaint);
        circleShadowPaint.setShadowLayer(shadowRadius, 0, 2, Color.BLACK);
        Canvas shadowCanvas = new Canvas(circleBitmap);
        shadowCanvas.drawCircle(shadowSize / 2f, shadowSize / 2f, circleBitmap.getWidth() / 2.2f, circleShadowPaint);
        circleShadowPaint.setAlpha(0XFF);
        circleShadowPaint.setXfermode(null);
        setLayerType(LAYER_TYPE_HARDWARE, circleShadowPaint);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = Math.max(touchSlop, 1);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A stored positive result skips pressure detection entirely.
        hasPressure = PreferenceUtils.getBoolean(context, "hasPressure");
        pressureDetected = hasPressure;
        DebugLog.warn("hasPressure " + hasPressure);
    }

    private boolean isTouchUp() {
        // Undo and redo act only between gestures: after an up or cancel event.
        return touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL;
    }

    /**
     * Distance from a pixel to the farthest corner of its fill rect, used as the gradient radius
     * so the gradient reaches every corner. E.g. pixel (50,40) in rect (0,0,200,100): hypot(150,
     * 60) ≈ 161.6.
     */
    float farthestDistance(int col, int row) {
        Rect rect = colorFiller.getDirtyRectForPixel(col, row);
        int left = col - rect.left;
        int right = rect.right - col;
        int top = row - rect.top;
        int bottom = rect.bottom - row;
        return (float) Math.hypot(Math.max(left, right), Math.max(top, bottom));

    }

    /**
     * Needs bindPaintBoard first, because paintBoard and history are used here.
     * setImageBitmap(paint) goes to the override below and makes paint the bitmap that fills and
     * strokes draw into.
     */
    public void loadBitmaps(Bitmap index, Bitmap paint, boolean paintRestored, boolean multiply) {
        indexBitmap = index;
        multiplyMode = multiply;
        paintBoard.setIndexBitmap(index);
        setImageBitmap(paint);
        if (paintRestored) {
            paintBoard.getHistoryManager().applyAction(HistoryManager.HistoryAction.REBASE);
        }
        if (colorFiller != null) colorFiller.dispose();
        colorFiller = new FloodFillRenderer(getContext(), index, paint, this, true);
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        int memoryClass = activityManager.getMemoryClass();
        // The history budget is the smaller of the free memory class and 30% of it, at least 4×
        // the index bytes, and never above 60% of the free large class. For example, with a class
        // of 256 MB, 100 MB used, a large class of 512 MB and a 2048×2048 index: min(156, 76.8) =
        // 76.8, max(64, 76.8) = 76.8, min(76.8, 247.2) = 76.8 MB.
        float maxMemory = Math.min(memoryClass * 1024L * 1024L - usedMemory, memoryClass * 1024 * 1024 * 0.3f);
        float largeMaxMemory = (activityManager.getLargeMemoryClass() * 1024L * 1024L - usedMemory) * 0.6f;
        long memory = Math.max(index.getByteCount() * 4, (int) maxMemory);
        long maxBytes = (long) Math.min(memory, largeMaxMemory);
        history.setMaxBytes(maxBytes);
        DebugLog.debug("history setMaxBytes:" + maxBytes / 1024f / 1024f + "mb");
    }

    /**
     * Also false while no bitmap is set.
     */
    boolean isInBounds(int[] bitmapCoords) {
        return bitmap != null && bitmapCoords[0] >= 0
                && bitmapCoords[0] < bitmap.getWidth()
                && bitmapCoords[1] >= 0
                && bitmapCoords[1]
                < bitmap.getHeight();
    }

    /**
     * Maps view coordinates through the inverse image matrix into bitmap pixels. The cast
     * truncates toward zero, so -0.5 becomes 0 and a point just left of the image counts as column
     * 0. It returns a new array each call.
     */
    int[] toBitmapCoords(float touchX, float touchY) {
        touchPoint[0] = touchX;
        touchPoint[1] = touchY;

        getImageMatrix().invert(inverseMatrix);
        inverseMatrix.mapPoints(touchPoint, touchPoint);
        return new int[]{(int) touchPoint[0], (int) touchPoint[1]};
    }

    /**
     * Overwrites and returns the given bitmap rect in view coordinates, truncating left and top
     * and rounding right and bottom up. E.g. at scale 2.5, (1,1,3,3) becomes (2,2,8,8).
     */
    public Rect mapRect(Rect rect) {
        tmpRect.set(rect);
        getImageMatrix().mapRect(tmpRect, tmpRect);
        rect.set((int) tmpRect.left, (int) tmpRect.top,
                (int) Math.ceil(tmpRect.right), (int) Math.ceil(tmpRect.bottom));
        return rect;
    }

    boolean historyDirty;

    /**
     * Redo refreshes the filler's copy of the painted bitmap. Fill availability is resent only
     * when forceStateSync is set or fill was last reported unavailable.
     */
    public void redo() {
        if (isTouchUp()) {
            if (history.canRedo()) {
                paintBoard.redo();
                operateListener.onOperateStateChanged(2, true);
                colorFiller.copyTargetFrom(bitmap);
                historyDirty = false;
            }
            operateListener.onOperateStateChanged(1, history.canRedo());
            if (forceStateSync || !operateStateFlag) {
                operateListener.onOperateStateChanged(3, !colorFiller.isWhiteEnough());
            }
        }
    }

    /**
     * After release the bitmaps are gone and the worker is stopped, so the view cannot fill again.
     * quitSafely lets messages already due finish.
     */
    public void release() {
        if (cover != null) {
            cover.recycle();
            cover = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (colorFiller != null) colorFiller.dispose();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            fillThread.quitSafely();
        } else {
            fillThread.quit();
        }
    }

    /**
     * matrixChanged is set by the matrix listener and cleared on touch-up, where it also resets
     * handlerIdle.
     */
    boolean matrixChanged;
    boolean saved;


    /**
     * Flattens the live paint bitmap onto white in place and writes it as PNG. It then writes a
     * scaled snapshot with the cover on top. With release true the cover and paint bitmap are
     * recycled, which leaves the view unusable for drawing.
     */
    public void exportBitmaps(File paintFile, File snapshotFile, int snapshotWidth, boolean release) throws IOException {
        BufferedOutputStream paintOut = null;
        BufferedOutputStream snapshotOut = null;
        try {
            paintOut = new BufferedOutputStream(new FileOutputStream(paintFile));
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // DST_ATOP with opaque white keeps each painted pixel over a white backdrop, so
            // transparent pixels turn white.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, paintOut)) {
                throw new IOException("paint not written: " + paintFile);
            }
            Bitmap snapshot = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas.setBitmap(snapshot);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
            Paint paint = null;
            if (multiplyMode) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
            // The snapshot is the painted copy with the cover on top, multiplied in multiply mode.
            canvas.drawBitmap(cover, 0, 0, paint);
            if (release) {
                cover.recycle();
                cover = null;
            }
            // The height keeps the aspect ratio in integer math, e.g. 2048×1536 at width 512 gives
            // 384.
            int height = snapshot.getHeight() * snapshotWidth / snapshot.getWidth();
            snapshot = Bitmap.createScaledBitmap(snapshot, snapshotWidth, height, true);
            if (release) {
                bitmap.recycle();
                bitmap = null;
            }
            snapshotOut = new BufferedOutputStream(new FileOutputStream(snapshotFile));
            if (!snapshot.compress(Bitmap.CompressFormat.PNG, 90, snapshotOut)) {
                throw new IOException("snapshot not written: " + snapshotFile);
            }
            snapshot.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure reaches the caller and saved stays false, so the work still counts as
            // unsaved.
            throw e;
        } finally {
            IOUtils.closeQuietly(paintOut);
            IOUtils.closeQuietly(snapshotOut);
        }
        // Reached only after both files are written.
        saved = true;
    }

    /**
     * Does nothing when the mode is unchanged. touch marks changes made by the user, the only ones
     * that close or open the picker circle. Switching to ERASE calls setBrush, which re-enters
     * here with DRAW first, so afterwards previousMode is DRAW and mode is ERASE.
     */
    public void applyMode(Mode mode, boolean touch) {
        if (this.mode == mode) {
            return;
        }
        if (sucking && touch) {
            suckAnimator.cancel();
            suckAnimator.setInterpolator(new AnticipateInterpolator());
            suckAnimator.setFloatValues(MAX_RADIUS, 0);
            suckAnimator.start();
            sucking = false;
        }
        if (mode == Mode.ERASE) {
            Brush lastBrush = Brush.getLastBrush(getContext());
            setBrush(lastBrush);
        } else if (mode == Mode.DRAW) {
            forceFill = false;
        } else if (mode == Mode.SUCK && touch) {
            panning = true;
            lastPoint.set(getWidth() / 2f, getHeight() / 2f);
            updateLastColor(lastPoint.x, lastPoint.y);
            suckAnimator.setInterpolator(new OvershootInterpolator());
            suckAnimator.setFloatValues(0f, MAX_RADIUS);
            suckAnimator.start();
            sucking = true;
        }
        previousMode = this.mode;
        this.mode = mode;
        colorFillMode = mode == Mode.COLOR && fillType == FILL_FLOOD;
    }

    /**
     * Must run before loadBitmaps. Each new undo step enables undo and disables redo, and it
     * enables fill unless the current color is white.
     */
    public void bindPaintBoard(final PaintBoard paintBoard, HistorySnapshot data) {
        this.paintBoard = paintBoard;
        history = paintBoard.getHistoryManager();
        history.restoreSnapshot(data);
        paintBoard.setAddUndoListener(new PaintBoard.UndoListener() {
            @Override
            public void onUndoAdded() {
                operateListener.onOperateStateChanged(2, true);
                operateListener.onOperateStateChanged(1, false);
                historyDirty = false;
                if (color != Color.WHITE) {
                    operateListener.onOperateStateChanged(3, true);
                }
            }
        });
        // Every matrix change moves the paint board with the image and cancels a batch still
        // waiting on its delay.
        addMatrixListener(new GestureHelper.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean finished) {
                paintBoard.setMatrix(matrix);
                if (pendingList != null) {
                    clearPending();
                }
                matrixChanged = true;
            }
        });
    }

    /**
     * Mirrors redo. Fill availability is recomputed when forceStateSync is set or history becomes
     * empty.
     */
    public void undo() {
        if (isTouchUp()) {
            if (!history.isEmpty()) {
                paintBoard.undo();
                operateListener.onOperateStateChanged(1, true);
                colorFiller.copyTargetFrom(bitmap);
                historyDirty = false;
            }
            operateListener.onOperateStateChanged(2, !history.isEmpty());
            if (forceStateSync || history.isEmpty()) {
                operateListener.onOperateStateChanged(3, !colorFiller.isWhiteEnough());
            }
        }
    }

    boolean hasPressure, pressureDetected;
    List<Integer> pressures = new ArrayList<>();

    /**
     * Goes through setMode, so it counts as a touch change and closes an open picker.
     */
    public void setBrush(Brush brush) {
        setMode(Mode.DRAW);
        paintBoard.applyBrush(brush, true);
    }

    /**
     * The first color goes through setColor(int), with its SUCK exit and animation. Two or more
     * colors switch to gradient fill between the first two, and later colors are ignored. An empty
     * array throws, and colorFiller must already exist for setFillType.
     */
    public void setColor(int[] colors) {
        setColor(colors[0]);
        multiColor = colors.length > 1;
        if (multiColor) {
            startColor = colors[0];
            endColor = colors[1];
            setFillType(FILL_GRADIANT);
        } else {
            endColor = Color.argb(0, 255, 255, 255);
            setFillType(FILL_FLOOD);
        }
    }

    /**
     * In multiply mode the view shows an empty alpha-only bitmap of the cover's size and the paint
     * board gets the cover. Otherwise the cover is shown directly. Both call super.setImageBitmap,
     * so the paint bitmap field is left alone.
     */
    public void setCover(Bitmap cover) {
        this.cover = cover;
        if (multiplyMode) {
            Bitmap empty = BitmapCreator.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ALPHA_8);
            empty.eraseColor(Color.TRANSPARENT);
            super.setImageBitmap(empty);
            paintBoard.setCover(cover);
        } else {
            super.setImageBitmap(cover);
        }
    }

    /**
     * Multiplies the pressure scale in every stroke's brush scale.
     */
    float drawingScale = 0.5f;

    public void setDrawingScaledSize(float scaledSize) {
        drawingScale = scaledSize;
    }

    /**
     * Also makes the end color current, without the alpha update or fade that setColor(int) does.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        color = endColor;
    }

    /**
     * Needs colorFiller, so it works only after loadBitmaps.
     */
    public void setFillType(int fillType) {
        this.fillType = fillType;
        colorFillMode = mode == Mode.COLOR && fillType == FILL_FLOOD;
        colorFiller.setGradientType(fillType);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        canvas.setBitmap(bitmap);
        paintBoard.setBitmap(bitmap);
    }

    public void setMode(Mode mode) {
        applyMode(mode, true);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        userTouchListener = listener;
    }

    /**
     * Drops queued points and the delayed first batch. pendingClear makes the worker skip whatever
     * message it takes next.
     */
    void clearPending() {
        pendingClear = true;
        fillHandler.removeCallbacksAndMessages(pendingList);
        seenPixels.clear();
        pendingPoints.clear();
        pendingList = null;
        DebugLog.debug("clearPending");
    }

    /**
     * Radial gradient from startColor to endColor, centered on the tap and sized to its region's
     * farthest corner.
     */
    void fillAt(int[] bitmapCoords) {
        float distance = farthestDistance(bitmapCoords[0], bitmapCoords[1]);
        colorFiller.fillGradient(new int[]{startColor, endColor}, bitmapCoords, distance);
        reuseColor = false;
        DebugLog.debug("maxRadius " + distance);
    }

    /**
     * Runs on the worker, or on the UI thread for a touch-up tap, and trims the given list in
     * place.
     */
    void fillBatch(List<int[]> pointList) {
        if (pointList != null && pointList.size() > 0) {
            DebugLog.debug("fillColorBatch origin count:" + pointList.size());
            // keep at most four evenly spaced points
            if (pointList.size() > 4) {
                List<int[]> local = new ArrayList<>();
                // E.g. 10 points give step 2.5 and indices 0, 3, 5 and 8, because Math.round
                // rounds halves up. Each index stays below the size, because i*step is at most
                // three quarters of it.
                float step = pointList.size() / 4f;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    int index = Math.round(i * step);
                    if (index < pointList.size()) {
                        local.add(pointList.get(index));
                        sb.append(index);
                        sb.append(",");
                    }
                }
                DebugLog.debug("resample " + sb.substring(0, sb.length() - 1));
                pointList.clear();
                pointList.addAll(local);
            }
            // Points are flattened into x,y pairs; the first pair is also passed on its own as the
            // seed.
            int[] pointArray = new int[pointList.size() * 2];
            for (int i = 0; i < pointList.size(); i++) {
                int[] point = pointList.get(i);
                pointArray[i * 2] = point[0];
                pointArray[i * 2 + 1] = point[1];
            }
            if (fillType == FILL_FLOOD) {
                colorFiller.fillColor(reuseColor ? Color.WHITE : color, endColor, pointArray, new int[]{pointArray[0], pointArray[1]});
            } else {
                colorFiller.fillColor(startColor, endColor, pointArray, new int[]{pointArray[0], pointArray[1]});
            }
            reuseColor = false;
        } else {
            DebugLog.warn("pointList size <= 0");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating || panning) {
            if (Float.compare(animatedRadius, MAX_RADIUS) == 0) {
                canvas.drawBitmap(circleBitmap, lastPoint.x - circleBitmap.getWidth() / 2f,
                        lastPoint.y - circleBitmap.getWidth() / 2f, null);
            }
            int alpha = Color.alpha(lastColor);
            if (alpha < 250) {
                DebugLog.verbose("onDraw lastColor alpha < 250 " + alpha);
            }
            circlePaint.setColor(lastColor);
            canvas.drawCircle(lastPoint.x, lastPoint.y, animatedRadius * 0.9f, circlePaint);
        }
    }

    @Override
    public boolean performLongClick() {
        if (mode != Mode.ERASE && isValidColor(lastColor) && longPressEnabled) {
            suckAnimator.cancel();
            suckAnimator.setInterpolator(new OvershootInterpolator());
            suckAnimator.setFloatValues(0f, MAX_RADIUS);
            suckAnimator.start();
            sucking = true;
            return true;
        }
        return !longPressEnabled || super.performLongClick();
    }

    /**
     * Controls whether a color change runs the fade animation.
     */
    public void setShowPickColor(boolean showPickColor) {
        this.showPickColor = showPickColor;
    }

    boolean longPressEnabled = true;

    int touchSlop;
    boolean drawingTouch;
    View.OnTouchListener userTouchListener;
    /**
     * Set by clearPending and by a zoom during a stroke; the worker's next message consumes it.
     */
    boolean pendingClear;

    public HistorySnapshot getHistoryData() {
        return history.getSnapshot();
    }

    public Mode getMode() {
        return mode;
    }

    public PaintBoard getPaintBoard() {
        return paintBoard;
    }

    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    OnColorPickListener colorPickListener;

    public int getColor() {
        return color;
    }

    boolean animating;
    boolean showPickColor = true;

    /**
     * In SUCK mode it first returns to the previous mode, even when the color is unchanged. The
     * color's alpha becomes the paint board's drawing alpha, e.g. 0x80 gives 128/255 ≈ 0.5. After
     * a 300 ms delay, the fade takes colorPaint from 255 to 0 over 500 ms and then clears
     * showColorCircle.
     */
    public void setColor(int color) {
        if (mode == Mode.SUCK) {
            setMode(previousMode);
        }
        if (this.color == color) {
            return;
        }
        this.color = color;
        if (paintBoard != null) {
            paintBoard.setDrawingAlpha(Color.alpha(color) / (float) 255);
        }
        if (showPickColor) {
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }
            colorAnimator = ValueAnimator.ofInt(255, 0);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    colorPaint.setAlpha((int) animation.getAnimatedValue());
                    invalidate();
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling before the start delay has passed leaves showColorCircle as it
                    // was.
                    if (animation.isStarted()) onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showColorCircle = false;
                    colorAnimator = null;
                    invalidate();
                }
            });
            colorAnimator.setStartDelay(300);
            colorAnimator.setDuration(500);
            colorAnimator.setInterpolator(new AccelerateInterpolator());
            colorAnimator.start();
            colorPaint.setColor(color);
            colorPaint.setAlpha(255);
            showColorCircle = true;
            invalidate();
        }
        DebugLog.info("TintView setColor: " + "#" + Integer.toHexString(color).toUpperCase());
    }

    /**
     * Makes the start color current without the alpha update or fade.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        this.color = startColor;
    }

    /**
     * Drag fills run only while this is true.
     */
    boolean sampleAllowed;

    @Override
    public void onDirtyRectChanged(final Rect dirtyRect) {
        if (colorFillMode) {
            // The union must come first, because mapRect overwrites the given rect with view
            // coordinates.
            this.dirtyRect.union(dirtyRect);
            DebugLog.debug("onFill " + dirtyRect);
            Rect rect = mapRect(dirtyRect);
            paintBoard.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
            if (pendingPoints.size() > 0) {
                Message msg = Message.obtain();
                List<int[]> batch = new ArrayList<>();
                batch.addAll(pendingPoints);
                pendingPoints.clear();
                msg.obj = batch;
                fillHandler.sendMessage(msg);
            } else {
                handlerIdle = true;
                // The area is saved only if something is collected and either a save was requested
                // or the finger is already up.
                saveDirty = (saveDirty | (touchAction == MotionEvent.ACTION_UP)) & !this.dirtyRect.isEmpty();
                if (saveDirty) {
                    if (this.dirtyRect.isEmpty()) return;
                    paintBoard.selectRect(this.dirtyRect);
                    historyDirty = false;
                    DebugLog.debug("save dirty fill " + this.dirtyRect);
                    this.dirtyRect.setEmpty();
                    saveDirty = false;
                    operateListener.onOperateStateChanged(2, true);
                    operateListener.onOperateStateChanged(1, false);
                    if (color != Color.WHITE) {
                        operateListener.onOperateStateChanged(3, true);
                    } else if (pendingFirstFill) {
                        pendingFirstFill = false;
                        operateListener.onOperateStateChanged(3, !colorFiller.isWhiteEnough());
                    }
                }
            }
        } else {
            // Outside flood COLOR mode each fill is saved as its own history step as soon as it
            // reports.
            paintBoard.selectRect(dirtyRect);
            historyDirty = false;
            Rect rect = mapRect(dirtyRect);
            paintBoard.postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
        }
        // After a white fill, fill availability is measured now and posted to the UI thread.
        // forceStateSync then stays set for undo and redo.
        if (pendingFirstFill || (!colorFillMode && color == Color.WHITE)) {
            forceStateSync = true;
            pendingFirstFill = false;
            final boolean whiteEnough = colorFiller.isWhiteEnough();
            post(new Runnable() {
                @Override
                public void run() {
                    operateListener.onOperateStateChanged(3, !whiteEnough);
                }
            });
        }
    }

    /**
     * Samples the picker color under a view point and leaves lastColor unchanged outside the
     * bitmap. In multiply mode unpainted white or transparent pixels take the cover's color.
     * Otherwise a cover pixel with alpha above 128 reads as black line art.
     */
    void updateLastColor(float x, float y) {
        int[] point = toBitmapCoords(x, y);
        if (isInBounds(point)) {
            int pixel = bitmap.getPixel(point[0], point[1]);
            int coverPixel = cover.getPixel(point[0], point[1]);
            int argb = pixel;
            if (multiplyMode) {
                if (argb == Color.TRANSPARENT || argb == Color.WHITE) {
                    argb = coverPixel;
                }
            } else {
                if (Color.alpha(coverPixel) > 128) {
                    argb = Color.BLACK;
                }
            }
            if (lastColor != argb) {
                lastColor = argb;
                DebugLog.verbose("idxUpdate lastColor #" + Integer.toHexString(lastColor).toUpperCase());
            }
        }
    }
}
