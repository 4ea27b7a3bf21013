/*
 * Provides an Android View for painting with textured brush stamps onto a caller-supplied
 * foreground bitmap, with undo and redo through a HistoryManager, a pan and zoom transform,
 * touch-driven brush sounds, and a "playground" mode that fills index-coded regions with
 * RenderScript. Drawing touches pass through a velocity and sound step in onTouchEvent, then go to
 * two TouchListeners: freehand strokes are fed to a stroke tracker that spaces stamps along the
 * path, while trace mode scatters short automatic strokes that follow the background colours. Each
 * stamp is built on a small brush-sized canvas (colour, smudge, mask, grain) and then drawn into a
 * full-size stroke layer. When a stroke ends, that layer is merged into the foreground bitmap,
 * clipped to the area the stroke touched, and one history step is closed. Drawing depends on
 * setBitmap, setBrush and setMatrix having run: onDraw draws nothing until a matrix is set, and
 * the freehand listener ignores touches while the stroke layer is missing.
 */
package com.ixtafen.paintboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Short4;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixtafen.common1.R;

import renderscript.scripts.ClearExceedRangeScript;
import renderscript.scripts.FillScript;
import app.drawing.fill.BitmapCreator;
import app.drawing.fill.DebugLog;
import app.drawing.fill.RangeMapper;
import app.drawing.fill.RenderScriptProvider;
import app.drawing.fill.SoundEffects;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@SuppressWarnings("unused")
public class PaintBoard extends View {
    /**
     * From HONEYCOMB on this is null, and on older platforms it is a real 1x1 bitmap. Canvases are
     * pointed at it before their own bitmaps are recycled, so no canvas is left holding a recycled
     * bitmap.
     */
    private static final Bitmap placeholderBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? null :
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private static final String TAG = PaintBoard.class.getSimpleName();
    /**
     * The three tables describe 16 compass directions for the auto-stroke walk. The cosine and
     * sine tables give unit steps, and the falloff table gives a turning penalty.
     */
    private static float[] COS_TABLE = new float[16];
    private static float[] SIN_TABLE = new float[16];
    private static float[] FALLOFF_TABLE = new float[16];

    static {
        // Each index i is an angle of i * π/8, so the 16 entries split a full turn evenly: index 4
        // points along +y (90°) and index 8 along -x. The falloff is (8 - |i - 8|) / 8. It is 0 at
        // i = 0 (no turn), 0.5 at i = 4, 1 at i = 8 (a full reversal) and 0.125 at i = 15.
        for (int i = 0; i < 16; i++) {
            COS_TABLE[i] = (float) Math.cos(i * 0.3926991f);
            SIN_TABLE[i] = (float) Math.sin(i * 0.3926991f);
            float d = 8;
            FALLOFF_TABLE[i] = (d - Math.abs(i - d)) / d;
        }
    }

    /**
     * Colour chosen by the user or by the brush default. A stroke may instead take a jittered,
     * gradient or sampled colour, which is kept in currentColor.
     */
    private int drawingColor = Color.BLACK;
    boolean fillMode; // 涂色
    boolean slideFill;
    boolean dragFill;
    boolean gradientMode; // 渐变
    /**
     * Set only in playground mode, as max(slop, 1) squared. It is compared with the squared finger
     * travel before a drag-fill gradient becomes active.
     */
    int touchSlopSquared;
    /**
     * Fade-in alpha for the picture shown before a brush is set. onDraw raises it by 16 each
     * frame, and once it passes 255 fadePaint is dropped.
     */
    int fadeAlpha = 50;
    Paint fadePaint = new Paint();
    Bitmap coverBitmap;
    Paint coverPaint;
    Bitmap indexBitmap;
    int[] gradientColors = new int[2];
    PointF gradientStartPoint = new PointF();
    PointF gradientEndPoint = new PointF();
    /**
     * Only seedReds[0] is written in this class, by the two fill methods, from the index colour
     * under the touch. The green and blue arrays keep their default zeros.
     */
    short[] seedReds = new short[4];
    short[] seedGreens = new short[4];
    short[] seedBlues = new short[4];
    FillScript fillScript;
    /**
     * Fill mode passed to FillScript. The gradient preview in onDraw treats 2 as linear, 3 as
     * radial and 4 as radial with the colours swapped. fillArea always forces mode 1.
     */
    int fillType = 1;
    Allocation workAllocation;
    Allocation indexAllocation;
    private HistoryManager historyManager;
    private RectF dirtyRect = new RectF();
    private float spacingRemainder;
    private Matrix inverseMatrix = new Matrix();
    private Matrix viewMatrix = new Matrix();
    private RectF tmpRect = new RectF();
    private Allocation srcAllocation;
    private Allocation dstAllocation;
    private ClearExceedRangeScript pixelScript;
    private Bitmap processedBitmap;
    private RenderScript renderScript;
    /**
     * Posted from onTouchEvent with a delay that depends on speed. Each later move removes it
     * first, so the sound stops only after the finger slows down or pauses.
     */
    Runnable stopSoundRunnable = new Runnable() {
        @Override
        public void run() {
            SoundEffects.stop(brushSound);
        }
    };
    /**
     * Posted 40 ms after the first fast move of a gesture. Once it has run, soundReady lets later
     * moves change the playing sound's rate and volume directly.
     */
    Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {
            SoundEffects.play(brushSound);
            soundReady = true;
        }
    };
    Paint whiteBgPaint;
    boolean drawWhiteBg;
    boolean playGroundMode = false;
    /**
     * Index colours already filled during the current slide-fill gesture, so each region is filled
     * once per gesture. It is cleared on up or cancel.
     */
    Set<Integer> pickedColors = new HashSet<>();
    VelocityTracker velocityTracker;
    SoundEffects.Sound brushSound;
    boolean soundReady;
    /**
     * True until the first fast move of a gesture schedules playSoundRunnable. It is reset on up,
     * on cancel and in setMatrix.
     */
    boolean playReady = true;
    /**
     * Alpha as the user set it, before it is multiplied by the brush alpha into drawingAlpha.
     */
    float baseAlpha = 1f;
    public Bitmap overlayBitmap;
    public boolean overlayVisible;

    /**
     * Maps a canvas-space rectangle through the gesture matrix into view space, rounds it outward
     * to whole pixels and repaints just that part. mapRect rewrites the argument in place, so
     * after the call the caller's rectangle holds view coordinates.
     */
    void invalidateRegion(RectF dirtyRect) {
        transform.mapRect(dirtyRect);
        dirtyRect.roundOut(invalidateRect);
        invalidate(invalidateRect);
    }

    private boolean matrixSet;
    /**
     * When a touch moves past the slop, pendingTap becomes false, and drawContent shows the stroke
     * layer again only while isPressing() is false. Repainting invalidRect here brings that layer
     * back onto the screen.
     */
    GestureTransform transform = new GestureTransform(this) {
        @Override
        protected void onDragStart() {
            super.onDragStart();
            invalidateRegion(invalidRect);
        }
    };

    /**
     * Turns raw touches into tap, long-press and drag events and keeps the canvas-to-view matrix
     * with its inverse. A long press is a delayed handler message; moving past the touch slop
     * before it fires cancels it and calls onDragStart.
     */
    private static class GestureTransform implements TouchListener {

        private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
        private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

        /**
         * Squared so the move check can compare dx² + dy² without a square root. For example, a
         * slop of 8 px gives 64.
         */
        private final int touchSlopSquared;
        private final PaintBoard board;
        boolean pendingTap;
        boolean longPressed;
        GestureListener gestureListener;
        private boolean dragging;
        private boolean hasMoved;
        private float downX;
        private float downY;
        private float lastX = -10000;
        private float lastY = -10000;
        private float[] pointIn = new float[2];
        private float[] pointOut = new float[2];
        private Matrix matrix = new Matrix();
        private Matrix inverseMatrix = new Matrix();
        private ScaleState scaleState = new ScaleState(1f, 5f);

        /**
         * Message 0 is the long-press timer. When it fires, longPressed is always set, but the
         * listener is told only while the tap is still pending, that is, before the finger has
         * moved past the slop or lifted.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    longPressed = true;
                    if (gestureListener != null && pendingTap) {
                        gestureListener.onLongPress();
                    }
                }
            }
        };

        public GestureTransform(PaintBoard board) {
            this.board = board;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(board.getContext());
            int touchSlop = viewConfiguration.getScaledTouchSlop();
            this.touchSlopSquared = touchSlop * touchSlop;
        }

        /**
         * Resets all tap state and drops any pending long-press message, so a late timer cannot
         * fire into the next gesture.
         */
        private void cancelLongPress() {
            handler.removeMessages(0);
            pendingTap = false;
            longPressed = false;
            lastX = -10000;
            lastY = -10000;
        }

        /**
         * setTranslate followed by preScale gives translate * scale, so a canvas point p maps to
         * scale * p + translate. For example, scale 2 and translate (10, 20) map (5, 5) to (20,
         * 30). The inverse is rebuilt at once so that mapPoint stays consistent with it.
         */
        private void updateMatrix() {
            matrix.setTranslate(scaleState.translateX, scaleState.translateY);
            matrix.preScale(scaleState.scale, scaleState.scale);
            matrix.invert(inverseMatrix);
        }

        /**
         * Returns true when a single tap was consumed by the listener, a long press has fired, or
         * a drag is in progress. These are the cases where the gesture owns the touch.
         */
        @Override
        public boolean handleTouch(int action, MotionEvent event) {
            boolean singleTapUp = false;

            // The last position is stored before the switch because both the move and up branches
            // read it.
            lastX = event.getX();
            lastY = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!dragging) {
                        downX = event.getX();
                        downY = event.getY();
                        pendingTap = true;
                        hasMoved = false;

                        longPressed = false;
                        handler.removeMessages(0);
                        // The deadline is counted from the event's down time rather than from now.
                        // That way a delayed delivery of ACTION_DOWN does not lengthen the long
                        // press, which fires tap timeout + long-press timeout after the finger
                        // went down.
                        handler.sendEmptyMessageAtTime(0, event.getDownTime() +
                                TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        if (pendingTap) {
                            // The deltas are truncated to whole pixels before squaring. A move of
                            // (5.9, 5.9) counts as 5² + 5² = 50, which is under a squared slop of
                            // 64.
                            int dx = (int) (lastX - downX);
                            int dy = (int) (lastY - downY);
                            int distance = (dx * dx) + (dy * dy);
                            if (distance > touchSlopSquared) {
                                pendingTap = false;
                                handler.removeMessages(0);
                                onDragStart();
                            }
                        }
                    } else if (gestureListener != null) {
                        // Converts the finger position to canvas coordinates and reports the
                        // composited on-screen colour there. blendPixel combines foreground and
                        // background for that pixel.
                        float[] pos = mapPoint(lastX, lastY);
                        int color = board.blendPixel((int) pos[0], (int) pos[1]);
                        gestureListener.onDragMove(lastX, lastY, color);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        if (pendingTap && !longPressed && gestureListener != null) {
                            singleTapUp = gestureListener.onSingleTap();
                        }
                    } else {
                        if (gestureListener != null) {
                            gestureListener.onDragEnd();
                        }
                    }
                    break;
            }

            // Up and cancel both end the gesture, so the long-press timer can never outlive the
            // touch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                cancelLongPress();
            }

            return singleTapUp || longPressed || dragging;
        }

        public void applyTransform(Canvas canvas) {
            canvas.concat(matrix);
        }

        public void mapRect(RectF rect) {
            matrix.mapRect(rect);
        }

        /**
         * Converts view coordinates to canvas coordinates with the inverse matrix. With scale 2
         * and translate (10, 20), view (30, 40) becomes (10, 10). The same pointOut array is
         * returned on every call, so read both values before calling again.
         */
        public float[] mapPoint(float x, float y) {
            pointIn[0] = x;
            pointIn[1] = y;

            inverseMatrix.mapPoints(pointOut, pointIn);

            return pointOut;
        }

        public float getScale() {
            return scaleState.scale;
        }

        public float getTranslateX() {
            return scaleState.translateX;
        }

        public float getTranslateY() {
            return scaleState.translateY;
        }

        /**
         * True from ACTION_DOWN until the finger moves past the slop, lifts or is cancelled.
         */
        boolean isPressing() {
            return pendingTap;
        }

        protected void onDragStart() {}

        /**
         * Returns scale and translation to identity and clears both matrices, so mapPoint becomes
         * a pass-through.
         */
        public void reset() {
            scaleState.reset();

            matrix.reset();
            inverseMatrix.reset();
        }

        /**
         * Only the forward matrix is replaced here. The inverse that mapPoint uses stays as it was
         * last set by updateMatrix or reset.
         */
        public void setBaseMatrix(Matrix matrix) {
            this.matrix.set(matrix);
        }

        public void setGestureListener(GestureListener gestureListener) {
            this.gestureListener = gestureListener;
        }

        public void setViewSize(int width, int height) {
            scaleState.setBounds(width, height);
        }

        /**
         * Used when restoring saved state. The matrix and its inverse are rebuilt together from
         * the three values.
         */
        public void setTransform(float x, float y, float scale) {
            scaleState.translateX = x;
            scaleState.translateY = y;
            scaleState.scale = scale;
            updateMatrix();
        }


        /**
         * Holds the current pan and zoom values, the minimum and maximum scale given at
         * construction, and the last view size.
         */
        private static class ScaleState {
            private final float minScale;
            private final float maxScale;
            float translateX;
            float translateY;
            float scale;
            private float viewWidth;
            private float viewHeight;

            public ScaleState(float minScale, float maxScale) {
                this.minScale = minScale;
                this.maxScale = maxScale;
                reset();
            }

            public void reset() {
                translateX = 0;
                translateY = 0;
                scale = 1;
            }

            public void setBounds(float width, float height) {
                viewWidth = width;
                viewHeight = height;
            }
        }
    }

    /**
     * Number of spacing steps taken in the current stroke. beginStroke resets it to 0. It drives
     * the line taper and the head or tail mask choice.
     */
    int strokeCount;
    private Bitmap[] brushBitmaps;
    /**
     * The resource is decoded once, when the view is created. The constructor sets it to tile, and
     * setBitmap paints it across the whole alpha texture mask.
     */
    private BitmapDrawable textureDrawable = new BitmapDrawable(getResources(),
            BitmapFactory.decodeResource(getResources(), R.drawable.texture));
    private Bitmap textureMask;
    private Bitmap patternBitmap;
    private float brushDiameter;
    private float brushRadius;
    private Canvas textureCanvas = new Canvas();
    private Bitmap grainBitmap;
    private Bitmap scratchBitmap;
    /**
     * True from the start of a history step until the stroke layer is cleared. While it is set,
     * drawContent draws the stroke layer over the foreground.
     */
    private boolean strokeDirty;
    /**
     * Distance between stamps at full size, equal to spacing × diameter. For example, spacing 0.1
     * with a 40 px brush gives 4 px.
     */
    float stepDistance;
    private Colorize colorizer;
    private boolean colorJitter;
    private int currentColor;
    /**
     * Each listener acts only in its own mode (freehand when brush.traceMode is off, shapes when
     * it is on) and returns false. The loop in onTouchEvent therefore passes every event to both.
     */
    private TouchListener[] touchListeners;
    private TouchListener activeTouchListener;

    /**
     * Sets up the blend modes, reads the playGround attribute, picks the history manager, and in
     * playground mode prepares the gradient preview paint and the squared touch slop. Brushes,
     * bitmaps and matrices come later, through their setters.
     */
    public PaintBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        textureDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // SRC copies a bitmap over the foreground unchanged. DST_IN keeps the stamp canvas only
        // where the mask is opaque, which gives the stamp its shape. DST_OUT removes destination
        // pixels where the source is opaque, which is used for erasing and for texture grain.
        replacePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The TypedArray is recycled in finally, so this happens even if reading the attribute
        // throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaintBoard, 0, 0);
        try {
            playGroundMode = ta.getBoolean(R.styleable.PaintBoard_playGround, false);
        } finally {
            ta.recycle();
        }

        // An accelerated history is used only from HONEYCOMB on and outside playground mode.
        // Otherwise NullHistoryManager is installed, so the undo and redo calls still have a
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !playGroundMode) {
            historyManager = new AcceleratedHistoryManager();
        } else {
            historyManager = new NullHistoryManager();
        }

        touchListeners = new TouchListener[] {
                drawTouchListener,
                shapeTouchListener,
        };

        renderScript = RenderScriptProvider.get(getContext());
        pixelScript = new ClearExceedRangeScript(renderScript);

        if (playGroundMode) {
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gradientPaint.setStyle(Paint.Style.STROKE);
            gradientPaint.setStrokeCap(Paint.Cap.ROUND);
            // Before JELLY_BEAN_MR2 the whole view is switched to a software layer, with the
            // gradient paint as the layer paint.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
            }
            gradientPaint.setStrokeWidth(3.5f * getResources().getDisplayMetrics().density);
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            int touchSlop = viewConfiguration.getScaledTouchSlop();
            // The slop is at least 1 before squaring. A scaled slop of 8 gives 64, and a slop of 0
            // gives 1.
            touchSlopSquared = Math.max(touchSlop, 1);
            touchSlopSquared *= touchSlopSquared;
        }

    }

    /**
     * Shifts hue, saturation and value by random amounts scaled by the brush jitter settings. Hue
     * moves up to ±180° × jitterHue, while saturation and value move up to ±0.5 × their factors.
     * Saturation and value are not clamped in this method.
     */
    private int jitterColor(int srcColor) {
        if (!colorJitter) {
            return srcColor;
        }
        float dh = (random.nextFloat() - 0.5f) * 360f * brush.jitterHue;
        float ds = (random.nextFloat() - 0.5f) * brush.jitterSaturation;
        float dv = (random.nextFloat() - 0.5f) * brush.jitterBrightness;

        // A shared buffer avoids an allocation per stamp, so this method must not be re-entered
        // while the buffer is in use.
        float[] hsv = hsvBuf;
        Color.colorToHSV(srcColor, hsv);
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        s += ds;
        v += dv;
        h += dh;
        // Wraps negative hues back into range. For example, a hue of 10° shifted by -40° gives
        // -30, which becomes 330.
        h = (h + 360) % 360;
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;

        return Color.HSVToColor(hsv);
    }

    /**
     * Picks a random point t in [0, 1) between the two gradient colours and interpolates each RGB
     * channel, always returning an opaque colour. From black to white, t = 0.5 gives (127, 127,
     * 127), because 127.5 is truncated.
     */
    private int randomGradientColor() {
        float t = random.nextFloat();
        int r1 = Color.red(gradientColors[0]);
        int g1 = Color.green(gradientColors[0]);
        int b1 = Color.blue(gradientColors[0]);
        int r = (int) (r1 + (Color.red(gradientColors[1]) - r1) * t);
        int g = (int) (g1 + t * (Color.green(gradientColors[1]) - g1));
        int b = (int) (b1 + t * (Color.blue(gradientColors[1]) - b1));
        return Color.rgb(r, g, b);
    }

    private static float pointDistance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * Moves a in place toward b by the fraction t. strokeTo relies on this to walk its start point
     * along the segment.
     */
    private static void lerpPoint(PointF a, PointF b, float t) {
        a.x += (b.x - a.x) * t;
        a.y += (b.y - a.y) * t;
    }

    /**
     * Resets the repaint rectangle to a brush-sized square around the last stamp. stampAt then
     * grows it by each new stamp.
     */
    void updateTouchRect() {
        dirtyRect.set(touchPoint.x - brushRadius, touchPoint.y - brushRadius,
                touchPoint.x + brushRadius, touchPoint.y + brushRadius);
    }

    /**
     * brush.angle is a fraction of a full turn, so 0.25 means π/2. With a flowing angle, the
     * movement direction minus π/2 is added, so moving along +x adds -π/2. Angle jitter then adds
     * a random amount of up to ±π × angleJitter.
     */
    private float brushAngle(Brush brush, float x1, float y1, float x2, float y2) {
        float brushAngle = brush.angle * 6.2831855f;
        if (brush.useFlowingAngle) {
            float d = (float) Math.atan2(y2 - y1, x2 - x1);
            brushAngle += d - 1.5707964f;
        }
        if (brush.angleJitter > 0) {
            brushAngle += (random.nextFloat() - 0.5f) * 6.2831855f * brush.angleJitter;
        }
        return brushAngle;
    }

    /**
     * Gives 1 - cos(2πx): 0 at whole numbers and 2 at x = 0.5. strokeTo uses it only on negative
     * interpolated pressure while the pressure ramp is falling.
     */
    private static float easeCurve(float x) {
        return (float) (-Math.cos(x * 6.2831855f) + 1);
    }

    /**
     * Gives sin(2πx) in the range [-1, 1]. strokeTo uses it on negative pressure while the ramp is
     * rising.
     */
    private static float sineCurve(float x) {
        return (float) Math.sin(x * 6.2831855f);
    }

    /**
     * Sums the absolute RGB channel differences and divides by 255, giving 0 to 3 with alpha
     * ignored. Black against white gives 3. (10, 20, 30) against (20, 20, 20) gives 20/255 ≈
     * 0.078.
     */
    private static float colorDistance(int color1, int color2) {
        int dr = Math.abs(Color.red(color1) - Color.red(color2));
        int dg = Math.abs(Color.green(color1) - Color.green(color2));
        int db = Math.abs(Color.blue(color1) - Color.blue(color2));

        return (dr + dg + db) / 255f;
    }

    /**
     * The pressure ramp has pressureSteps levels, taken from the brush's line-end fade length.
     * pressureLevel moves by pressureCounter on each move: +1 after a stroke starts and -1 after
     * resetPressure, clamped to [0, pressureSteps].
     */
    private int pressureSteps;
    private float lastPressure;
    private int pressureCounter;
    private int pressureLevel;

    void resetPressure() {
        pressureCounter = -1;
    }

    /**
     * Speed at which the stroke tracker treats motion as fully fast, equal to lineEndSpeedLength ×
     * diameter / 130. For example, 2 × 65 / 130 gives 1.
     */
    float pressureRange;

    private int applyColorize(int baseColor) {
        if (colorizer == null) {
            return baseColor;
        }
        return colorizer.getColor(baseColor);
    }

    /**
     * Merges the stroke layer into the foreground within bounds only, using the normal paint or
     * the DST_OUT eraser at the given alpha (0.5 gives 127). Those pixels are then cleared from
     * the layer, so the next stroke starts empty there. The view is repainted here only when not
     * touching.
     */
    private void drawLayerClipped(float alpha, Paint paint, RectF bounds) {
        if (strokeLayer == null || strokeLayer.isRecycled()) {
            return;
        }

        paint.setAlpha((int) (alpha * 255));

        foregroundCanvas.save();
        foregroundCanvas.clipRect(bounds);
        foregroundCanvas.drawBitmap(strokeLayer, 0, 0, paint);
        foregroundCanvas.restore();

        clearLayerRect(bounds);

        if (!touching) {
            invalidateRegion(bounds);
        }
    }

    /**
     * Empties the stroke's total area before a new stroke, prepares history to capture it, and
     * marks the layer dirty so drawContent starts showing it.
     */
    private void beginHistoryStep() {
        invalidRect.setEmpty();
        historyManager.prepare();
        strokeDirty = true;
    }

    /**
     * Closes the history step opened by beginHistoryStep. The undo listener hears about it only
     * when the history has something to undo.
     */
    private void finishHistoryStep() {
        historyManager.increaseDepth();

        if (undoListener != null && !historyManager.isEmpty()) {
            undoListener.onUndoAdded();
        }
    }

    /**
     * Every canvas is detached before its bitmap is recycled, and each field is set to null. A
     * second call therefore does nothing harmful, and applyBrush can call this before creating new
     * bitmaps.
     */
    private void releaseBrushBitmaps() {
        strokeCanvas.setBitmap(placeholderBitmap);

        if (brushStamp != null) {
            brushStamp.recycle();
            brushStamp = null;
        }

        scratchCanvas.setBitmap(placeholderBitmap);

        if (scratchBitmap != null) {
            scratchBitmap.recycle();
            scratchBitmap = null;
        }

        if (brushBitmaps != null) {
            for (int i = 0; i < brushBitmaps.length; i++) {
                if (brushBitmaps[i] != null) {
                    brushBitmaps[i].recycle();
                    brushBitmaps[i] = null;
                }
            }
            brushBitmaps = null;
        }
    }

    /**
     * Recycles the foreground bitmap given to setBitmap along with the view's own layers. A bitmap
     * handed to setBitmap therefore belongs to this view from then on.
     */
    private void releaseLayerBitmaps() {
        foregroundCanvas.setBitmap(placeholderBitmap);
        if (foregroundBitmap != null) {
            foregroundBitmap.recycle();
            foregroundBitmap = null;
        }

        layerCanvas.setBitmap(placeholderBitmap);
        if (strokeLayer != null) {
            strokeLayer.recycle();
            strokeLayer = null;
        }

        textureCanvas.setBitmap(placeholderBitmap);
        if (textureMask != null) {
            textureMask.recycle();
            textureMask = null;
        }

        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        if (grainBitmap != null) {
            grainBitmap.recycle();
            grainBitmap = null;
        }
    }

    /**
     * Smudges by copying the foreground, plus the pending stroke layer at drawingAlpha, from under
     * the previous stamp into the scratch bitmap. It then blends that copy onto the stamp at
     * smudgingPatchAlpha × alpha. The offsets are negated so that canvas point (x, y) lands at the
     * scratch origin. With a previous stamp at (100, 100) and radius 10, the region from 90 to 110
     * is copied.
     */
    private void drawShadow(Brush brush, float x, float y, float alpha) {
        x = -x;
        y = -y;

        scratchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        scratchCanvas.drawBitmap(foregroundBitmap, x, y, null);
        // The layer paint alpha is set twice here, and drawStamp sets it back to 255 afterwards.
        // Each draw that uses layerPaint must set its own alpha first.
        layerPaint.setAlpha((int) (drawingAlpha * 255));
        scratchCanvas.drawBitmap(strokeLayer, x, y, layerPaint);

        layerPaint.setAlpha((int) (brush.smudgingPatchAlpha * alpha * 255));
        strokeCanvas.drawBitmap(scratchBitmap, 0, 0, layerPaint);
    }

    /**
     * Punches a texture out of the stamp with DST_OUT, in proportion to textureDepth. Type 0 picks
     * the first mask, 1 the pattern and any other value the grain. The texture is drawn at the
     * stamp's negated canvas offset, so it stays fixed to the canvas while the brush moves over
     * it.
     */
    private void drawGrain(Brush brush, float x, float y) {
        eraserPaint.setAlpha((int) (brush.textureDepth * 255));

        Bitmap bitmap = null;
        if (brush.textureType == 0) {
            bitmap = textureMask;
        } else if (brush.textureType == 1) {
            bitmap = patternBitmap;
        } else {
            bitmap = grainBitmap;
        }

        // Textures exist only after setBitmap and vanish after release. In those cases the stamp
        // keeps no grain rather than drawing a recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        strokeCanvas.drawBitmap(bitmap, -x, -y, eraserPaint);
    }

    /**
     * Shapes the stamp with a mask bitmap using DST_IN at alpha squared, so 0.5 gives 63. With
     * head or tail masks, mask 1 is used for the first four steps and after the stroke ends, and
     * mask 0 in between. With several masks and no head or tail setting, a random mask is chosen
     * for each stamp.
     */
    private void drawBrushStamp(Brush brush, float brushAngle, float alpha) {
        brushPaint.setAlpha((int) (alpha * alpha * 0xff));

        Bitmap bitmap;
        if (brushBitmaps.length == 1) {
            bitmap = brushBitmaps[0];
        } else if (brush.headTail) {
            int brushIndex = strokeCount < 4 || strokeEnded ? 1 : 0;
            bitmap = brushBitmaps[brushIndex];
        } else {
            bitmap = brushBitmaps[random.nextInt(brushBitmaps.length)];
        }

        // Masks are padded by brushOffset on every side, so drawing at -brushOffset lines the mask
        // up with the stamp. Rotation is about (radius, radius), which is the stamp's centre.
        if (brushAngle != 0) {
            brushMatrix.setTranslate(-brushOffset, -brushOffset);
            brushMatrix.postRotate((float) Math.toDegrees(brushAngle), brushRadius, brushRadius);
            strokeCanvas.drawBitmap(bitmap, brushMatrix, brushPaint);
        } else {
            strokeCanvas.drawBitmap(bitmap, -brushOffset, -brushOffset, brushPaint);
        }
    }

    /**
     * Floods the whole stamp canvas with the stroke colour, replacing what was there, at
     * colorPatchAlpha × alpha. For example, 0.5 turns 0xFF336699 into 0x7F336699. Coloring type 1
     * samples the background under each stamp. Otherwise, jitter is applied per stamp unless the
     * brush jitters once per stroke.
     */
    private void drawBackgroundColor(Brush brush, float x, float y, float alpha) {
        int color = currentColor;
        if (brush.coloringType == 1 && backgroundBitmap != null) {
            color = sampleColorAt(x, y);
            color = applyColorize(color);
            color = jitterColor(color);
        } else if (colorJitter && !brush.useFirstJitter) {
            color = jitterColor(color);
        }

        int intAlpha = (int) (brush.colorPatchAlpha * alpha * 0xff);
        strokeCanvas.drawColor((intAlpha << 24) | (color & 0xffffff), PorterDuff.Mode.SRC);
    }

    /**
     * Walks from strokeStart to (x, y), placing a stamp every stepLength. The unused distance is
     * carried in spacingRemainder, so spacing stays even across calls. With step 10 and remainder
     * 4 on a 20 px segment, stamps land at 6 and 16, and 4 is carried over. Pressure is
     * interpolated along the segment, and longer segments count as faster.
     */
    private void strokeTo(float x, float y, float pressure) {
        PointF start = strokeStart;
        PointF end = tmpPoint;
        end.set(x, y);

        float totalDistance = pointDistance(start, end);

        updateTouchRect();

        Brush brush = this.brush;
        float tailSize = 1;
        float tailAlpha = 1;
        // v grows with segment length relative to brush size, so fast moves shrink and fade toward
        // the line-end scales. With brushSize 20, lineEndSpeedLength 3 and a 1 px segment, v =
        // 30/60 = 0.5, so tailSize sits halfway between lineEndSizeScale and 1.
        if (brush.lineEndSpeedLength > 0) {
            float v = Math.min(1f, 30f * totalDistance / brush.brushSize / brush.lineEndSpeedLength);
            tailSize = brush.lineEndSizeScale + (1 - brush.lineEndSizeScale) * (1 - v);
            tailAlpha = brush.lineEndAlphaScale + (1 - v) * (1 - brush.lineEndAlphaScale);
        }

        boolean remaining = true;
        float dist = totalDistance;

        // Walk along the segment, stamping once per spacing step
        while (remaining) {
            // t is the fraction of the segment already walked, so pressure moves from lastPressure
            // at the start toward the new value at the end.
            float t = totalDistance > 0 ? (1 - dist / totalDistance) : 1;
            float segmentPressure = lastPressure + (pressure - lastPressure) * t;
            if (segmentPressure < 0) {
                if (pressureCounter > 0) {
                    segmentPressure = sineCurve(segmentPressure);
                } else {
                    segmentPressure = easeCurve(segmentPressure);
                }
            }

            // After lineTaperStartLength steps, pressure fades to zero over lineTaperFadeLength
            // steps. With a start of 10, a fade of 20 and strokeCount 20, pressure is halved.
            if (brush.lineTaperFadeLength > 0) {
                float v = (strokeCount - brush.lineTaperStartLength) / (float) brush.lineTaperFadeLength;
                segmentPressure *= Math.min(1, Math.max(0, 1 - v));
            }

            // Pressure 0 gives the line-end scales and pressure 1 gives full size and alpha. The
            // tail factors then shrink both for fast segments.
            float sizeScale = (brush.lineEndSizeScale
                    + (1 - brush.lineEndSizeScale) * segmentPressure) * tailSize;
            float alphaScale = (brush.lineEndAlphaScale
                    + (1 - brush.lineEndAlphaScale) * segmentPressure) * tailAlpha;

            float stepLength = stepDistance * sizeScale;
            // Spacing is at least one pixel, so a tiny brush or zero pressure cannot place an
            // unbounded number of stamps on one segment.
            if (stepLength < 1) {
                stepLength = 1;
            }

            float step = stepLength - spacingRemainder;
            dist = pointDistance(start, end);

            // A leftover shorter than the next step is added to the carried remainder instead of
            // being stamped, so the next call starts that much closer to its first stamp.
            if (dist < step) {
                remaining = false;
                spacingRemainder += dist;
            } else {
                spacingRemainder = 0;
                t = step / dist;
                lerpPoint(start, end, t);
                strokeCount++;

                // Non-positive pressure skips the stamp, but the walk still advances and counts
                // the step, so the taper and mask choice stay in step with distance.
                if (segmentPressure > 0) {
                    stampAt(start.x, start.y, sizeScale, alphaScale);
                }
            }
        }

        invalidateStroke();

        // The start moves to the segment end rather than the last stamp. Together with
        // spacingRemainder, this keeps the next segment's spacing continuous.
        strokeStart.set(end.x, end.y);
        lastPressure = pressure;
    }

    /**
     * Converts the touch to canvas coordinates and starts the pressure ramp at level 0 and rising.
     * The initial pressure is 0, or 1 when the brush has no fade steps. Both Bezier points are
     * reset to the down point, so the first curve starts here.
     */
    void startStroke(float x, float y) {
        float[] point = transform.mapPoint(x, y);
        x = point[0];
        y = point[1];

        pressureLevel = 0;
        pressureCounter = 1;

        float pressure = pressureSteps == 0 ? 1 : pressureLevel / (float) pressureSteps;

        prevPoint.set(x, y);
        prevMidPoint.set(x, y);

        beginHistoryStep();

        beginStroke(x, y, pressure);
    }

    /**
     * invalidRect collects the whole stroke's area, which refreshLayer later merges. dirtyRect
     * holds only the latest stamps, which is all that needs repainting now.
     */
    void invalidateStroke() {
        invalidRect.union(dirtyRect);

        if (!touching) {
            invalidateRegion(dirtyRect);
        }
    }

    /**
     * Resets the walk state shared by strokeTo and picks this stroke's colour. The stroke count
     * restarting at 0 brings back the head mask and restarts the taper.
     */
    private void beginStroke(float x, float y, float pressure) {
        touchPoint.set(x, y);
        strokeStart.set(x, y);
        spacingRemainder = 0;
        lastPressure = pressure;
        strokeCount = 0;

        pickStrokeColor(x, y);
    }

    /**
     * Reads the background pixel under a canvas point, allowing for the background being centred
     * at backgroundRect. Points outside it, or failed reads, give bgColor. backgroundRect is null
     * when there is no background, so callers check backgroundBitmap first.
     */
    private int sampleColorAt(float x, float y) {
        Bitmap drawingBg = backgroundBitmap;
        RectF drawingBgRect = backgroundRect;

        if (!drawingBgRect.contains(x, y)) {
            return bgColor;
        }

        int result = bgColor;
        try {
            return drawingBg.getPixel((int) (x - drawingBgRect.left), (int) (y - drawingBgRect.top));
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        }
    }

    /**
     * Chooses currentColor once per stroke. Coloring type 2 samples the background at the start
     * point and applies the colorize step; a fully transparent sample gives 0, which later
     * contributes black RGB. Otherwise a gradient colour or the drawing colour is used, jittered
     * once here when the brush jitters per stroke.
     */
    private void pickStrokeColor(float x, float y) {
        Brush brush = this.brush;

        if (brush.coloringType == 2 && backgroundBitmap != null) {
            int baseColor = sampleColorAt(x, y);
            if (Color.alpha(baseColor) <= 0) {
                currentColor = 0;
            } else {
                if (brush.useFirstJitter) {
                    currentColor = jitterColor(applyColorize(baseColor));
                } else {
                    currentColor = applyColorize(baseColor);
                }
            }
        } else if (brush.useFirstJitter) {
            currentColor = gradientMode ? randomGradientColor() : jitterColor(drawingColor);
        } else {
            currentColor = gradientMode ? randomGradientColor() : drawingColor;
        }
    }

    /**
     * Clears only the clipped area of the stroke layer, since pixels outside it may still belong
     * to other pending work. The layer is then marked clean so drawContent stops drawing it.
     */
    private void clearLayerRect(RectF clip) {
        layerCanvas.save();
        layerCanvas.clipRect(clip);
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        layerCanvas.restore();

        strokeDirty = false;
    }

    /**
     * Builds one stamp on the brush canvas and draws it into the stroke layer. The order matters:
     * colour fill, optional smudge, mask shaping (DST_IN), optional grain (DST_OUT), and finally
     * the layer draw. Masking after the fill and smudge shapes both of them. touchPoint is updated
     * last, so the smudge and flowing angle see the previous stamp.
     */
    void stampAt(float x, float y, float sizeScale, float alphaScale) {
        Brush brush = this.brush;
        float stampX;
        float stampY;
        // Spread moves the stamp centre by spread × brushSize in a random direction. With spread
        // 0.5 and size 40, it lands 20 px from the path.
        if (brush.spread > 0) {
            double angle = random.nextFloat() * 6.2831855f;
            stampX = (float) (x + Math.cos(angle) * brush.spread * brush.brushSize);
            stampY = (float) (y + Math.sin(angle) * brush.spread * brush.brushSize);
        } else {
            stampX = x;
            stampY = y;
        }

        drawBackgroundColor(brush, stampX, stampY, alphaScale);

        if (brush.useSmudging) {
            drawShadow(brush, touchPoint.x - brushRadius, touchPoint.y - brushRadius, alphaScale);
        }

        float angle = brushAngle(brush, touchPoint.x, touchPoint.y, x, y);
        drawBrushStamp(brush, angle, alphaScale);

        if (brush.textureDepth > 0) {
            drawGrain(brush, stampX - brushRadius, stampY - brushRadius);
        }

        drawStamp(stampX, stampY, sizeScale);

        touchPoint.set(x, y);
        // The unspread position becomes touchPoint, while the spread position bounds both the
        // repaint area and the history's saved region.
        dirtyRect.union(stampX - brushRadius, stampY - brushRadius, stampX + brushRadius, stampY + brushRadius);
        historyManager.setDirtyRegion(stampX - brushRadius, stampY - brushRadius,
                stampX + brushRadius, stampY + brushRadius);
    }

    /**
     * Outside playground mode, leaving the window frees every bitmap and RenderScript object.
     * Playground mode keeps them.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!playGroundMode) {
            release();
        }
    }

    /**
     * Called after a history step closes, whenever the history is not empty.
     */
    public interface UndoListener {
        void onUndoAdded();
    }

    /**
     * Receives the gesture transform's events: drag moves with the blended colour under the
     * finger, the long press, the end of a drag, and a single tap whose return value marks the tap
     * as consumed.
     */
    public interface GestureListener {
        void onDragMove(float x, float y, int color);

        void onLongPress();

        void onDragEnd();

        boolean onSingleTap();
    }

    interface TouchListener {
        boolean handleTouch(int action, MotionEvent event);
    }

    /**
     * Freehand path: all events go to the stroke tracker, which calls back into onStrokeStart,
     * onStrokeMove and onStrokeEnd. Touches are ignored until setBitmap has created the stroke
     * layer.
     */
    private TouchListener drawTouchListener = new TouchListener() {
        @Override
        public boolean handleTouch(int action, MotionEvent event) {
            if (brush.traceMode) {
                return false;
            }
            if (strokeLayer == null || strokeLayer.isRecycled()) {
                return false;
            }

            strokeTracker.feed(event);

            return false;
        }
    };
    /**
     * Trace path: batched historical samples are replayed in order before the current one, with
     * times measured from the down event, so fast motion loses no points.
     */
    private TouchListener shapeTouchListener = new TouchListener() {
        @Override
        public boolean handleTouch(int action, MotionEvent event) {
            if (!brush.traceMode) {
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int count = event.getHistorySize();
                    for (int i = 0; i < count; i++) {
                        float x = event.getHistoricalX(i);
                        float y = event.getHistoricalY(i);
                        long t = event.getHistoricalEventTime(i) - event.getDownTime();
                        onTouchMove(x, y, t);
                    }
                    onTouchMove(event.getX(), event.getY(), event.getEventTime() - event.getDownTime());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(event.getX(), event.getY());
                    break;
            }
            return false;
        }
    };

    /**
     * The tracker is built with the view's inverseMatrix object, which setMatrix refills in place.
     */
    MotionTracker strokeTracker = new StrokeTracker(inverseMatrix) {
        private float travelled;
        private float[] sample = new float[3];

        @Override
        protected void onStrokeStart(float x, float y) {
            // Distance along the stroke where the next stamp is due. It restarts at 0, so the
            // first sample only sets the origin.
            travelled = 0;
            PaintBoard.this.startStroke(x, y);
            PaintBoard.this.strokeEnded = false;
        }

        @Override
        protected void onStrokeMove(float x, float y, float pressure) {
            Brush brush = PaintBoard.this.brush;
            PaintBoard.this.updateTouchRect();
            // Asks the tracker for samples until it returns false, advancing travelled by one
            // scaled step each time. Speed maps linearly up to pressureRange: with a range of 10
            // and a speed of 5, stamps get half the way from the line-end scales to full. The
            // sample at distance 0 is not stamped, because startStroke already covers that point.
            while (nextSample(travelled, sample)) {
                float sampleX = sample[0];
                float sampleY = sample[1];
                float speed = sample[2];
                float sizeScale = 1;
                float alphaScale;
                // Faster movement shrinks and fades the stamp toward the line-end scales
                if (brush.lineEndSpeedLength > 0) {
                    float range = PaintBoard.this.pressureRange;
                    float ratio = speed > range ? 1 : speed / range;
                    float inverse = 1 - ratio;
                    alphaScale = brush.lineEndAlphaScale + inverse * (1 - brush.lineEndAlphaScale);
                    sizeScale = brush.lineEndSizeScale + (1 - brush.lineEndSizeScale) * inverse;
                } else {
                    alphaScale = 1;
                }
                if (travelled > 0) {
                    PaintBoard.this.strokeCount++;
                    float[] pos = PaintBoard.this.transform.mapPoint(sampleX, sampleY);
                    PaintBoard.this.stampAt(pos[0], pos[1], sizeScale, alphaScale);
                }
                travelled += PaintBoard.this.stepDistance * sizeScale;
            }
            PaintBoard.this.invalidateStroke();
        }

        @Override
        protected void onStrokeEnd() {
            PaintBoard.this.strokeEnded = true;
            // Adds three synthetic moves along the last direction, from points[0] to points[1].
            // They are spaced by the canvas width / 140, so a 1400 px canvas gives points[1]
            // itself, then +10 px and +20 px. strokeEnded is already true, so drawBrushStamp uses
            // the tail mask for them.
            if (PaintBoard.this.brush.headTail) {
                // Extend the stroke a few steps along its last direction to draw the tail
                float dx = points[1].x - points[0].x;
                float dy = points[1].y - points[0].y;
                float length = (float) Math.hypot(dx, dy);
                float step = PaintBoard.this.foregroundBitmap.getWidth() / 140.0f;
                float stepX = dx / length * step;
                float stepY = dy / length * step;
                for (int i = 0; i < 3; i++) {
                    feed(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE,
                            points[1].x + i * stepX, i * stepY + points[1].y, 0));
                }
            }
            // The pressure ramp is turned to falling before the stroke layer is merged and the
            // history step is closed.
            PaintBoard.this.resetPressure();
            PaintBoard.this.refreshLayer();
        }
    };

    private float[] hsvBuf = new float[3];

    /**
     * Merges the whole stroke area into the foreground, subtracting it for erasers and blending it
     * normally otherwise, at drawingAlpha. The history step closes only when not touching.
     */
    void refreshLayer() {
        if (brush.isEraser) {
            drawLayerClipped(drawingAlpha, eraserPaint, invalidRect);
        } else {
            drawLayerClipped(drawingAlpha, layerPaint, invalidRect);
        }

        if (!touching) {
            finishHistoryStep();
        }
    }

    /**
     * The 16 direction steps scaled by the joint pitch, at least 1 px. applyBrush fills them, and
     * the auto-stroke walk adds them to its position.
     */
    private float[] stepDirX = new float[16];
    private float[] stepDirY = new float[16];
    private Random random = new Random();

    /**
     * Scores each of the 16 directions, starting from the last one. The score is the colour
     * distance from the current pixel, plus up to 0.1 of random jitter, plus falloff × strength as
     * a turning penalty. The lowest score under 4 wins, transparent neighbours are skipped, and if
     * none qualify the last direction is kept. With strength 1, a reversal adds 1.0 and a
     * right-angle turn adds 0.5.
     */
    private int pickNextDirection(int x, int y, float strength, int lastDirection) {
        int baseColor = sampleColorAt(x, y);

        // On the first step there is no previous heading, so the search starts at direction 0 with
        // no turning penalty.
        if (lastDirection < 0) {
            lastDirection = 0;
            strength = 0;
        }

        float bestDelta = 4f;
        int lastOffsetX = Integer.MIN_VALUE;
        int bestDir = lastDirection;
        int lastOffsetY = Integer.MIN_VALUE;

        for (int i = 0; i < 16; i++) {
            int dir = (lastDirection + i) % 16;
            float falloff = FALLOFF_TABLE[i];

            float weight = falloff * strength;

            int ox = (int) stepDirX[dir];
            int oy = (int) stepDirY[dir];

            // Neighbouring directions can round to the same pixel offset when the pitch is short.
            // Such a repeated offset is sampled only once, which saves pixel reads.
            if (ox != lastOffsetX || oy != lastOffsetY) {
                int c = sampleColorAt(x + ox, y + oy);
                if (Color.alpha(c) > 0) {
                    float delta = colorDistance(c, baseColor) + random.nextFloat() * 0.1f + weight;

                    if (delta < bestDelta) {
                        bestDelta = delta;
                        bestDir = dir;
                    }
                }

                lastOffsetX = ox;
                lastOffsetY = oy;
            }
        }

        return bestDir;
    }

    /**
     * Opens the stroke and its history step. In trace mode it then sprays the first batch of
     * automatic strokes around the down point.
     */
    public void onTouchDown(float x, float y) {
        startStroke(x, y);

        if (brush.traceMode) {
            sprayAt(x, y);
        }
    }

    public void onTouchMove(float x, float y, long dt) {
        if (brush.traceMode) {
            sprayAt(x, y);
        } else {
            quadraticStroke(x, y);
        }
    }

    /**
     * Turns the pressure ramp to falling and merges the stroke into the foreground.
     */
    public void onTouchUp(float x, float y) {
        resetPressure();
        refreshLayer();
    }

    /**
     * Starts autoStrokeCount automatic strokes. Each begins at the touch point, or at a random
     * angle and distance within autoStrokeDistribution × brushSize of it. Because the radius is
     * uniform, starts gather more densely near the centre.
     */
    private void sprayAt(float cx, float cy) {
        float[] pos = transform.mapPoint(cx, cy);
        cx = pos[0];
        cy = pos[1];

        Brush brush = this.brush;

        for (int i = 0; i < brush.autoStrokeCount; i++) {
            if (brush.autoStrokeDistribution > 0) {
                float angle = (random.nextFloat() - 0.5f) * 6.2831855f;
                float distance = random.nextFloat() * brush.autoStrokeDistribution * brush.brushSize;
                float x = (float) (Math.cos(angle) * distance) + cx;
                float y = (float) (Math.sin(angle) * distance) + cy;
                scatterStroke(x, y);
            } else {
                scatterStroke(cx, cy);
            }
        }
    }

    /**
     * Without a background there are no colours to follow, so nothing is drawn. beginStroke resets
     * spacing and picks the colour at the start point, but no new history step opens, so these
     * stamps join the one started on touch down. Each of the autoStrokeLength steps moves one
     * direction vector chosen by pickNextDirection and stamps along it at full pressure.
     */
    private void scatterStroke(float x, float y) {
        Bitmap drawingBg = backgroundBitmap;
        if (drawingBg == null) {
            return;
        }
        Brush brush = this.brush;

        beginStroke(x, y, 1);
        int distance = brush.autoStrokeLength;
        float strength = brush.autoStrokeStraight;

        int direction = -1;

        // Follow the background colour, preferring the neighbour that looks most alike
        for (int i = 0; i < distance; i++) {
            direction = pickNextDirection((int) x, (int) y, strength, direction);

            x += stepDirX[direction];
            y += stepDirY[direction];

            strokeTo(x, y, 1);
        }
    }

    /**
     * Smooths freehand input with a quadratic Bezier from the previous midpoint, using the
     * previous point as control, to the midpoint of the previous and new points. It is sampled at
     * t = 0, 0.5 and 1, and strokeTo fills in the spacing. For example, (0,0), (10,0) and a new
     * point (10,10) give an end of (10,5) and a middle of (7.5,1.25).
     */
    private void quadraticStroke(float cx, float cy) {
        float[] pos = transform.mapPoint(cx, cy);
        cx = pos[0];
        cy = pos[1];

        int lastPressure = pressureLevel;

        // Moves the ramp one level per move event and clamps it to [0, steps]. With 4 steps going
        // from level 1 to 2, the three samples get pressures 0.25, 0.375 and 0.5.
        pressureLevel += pressureCounter;
        pressureLevel = Math.max(Math.min(pressureLevel, pressureSteps), 0);

        float from;
        float halfDelta;

        if (pressureSteps == 0) {
            halfDelta = 0;
            from = 1;
        } else {
            from = lastPressure / (float) pressureSteps;
            halfDelta = (pressureLevel / (float) pressureSteps - from) / 2f;
        }

        PointF prev = prevMidPoint;
        float x1 = prev.x;
        float y1 = prev.y;
        PointF prev2 = prevPoint;
        float x2 = prev2.x;
        float y2 = prev2.y;

        float cx3 = (x2 + cx) / 2f;
        float cy3 = (y2 + cy) / 2f;

        // Quadratic Bezier from the last midpoint through the last point to the new midpoint
        for (float step = 0; step <= 2; step += 1) {
            float t = step / 2f;
            float mt = 1f - t;

            float x = mt * mt * x1;
            float y = mt * mt * y1;

            x += 2 * t * mt * x2;
            y += 2 * t * mt * y2;

            x += t * t * cx3;
            y += t * t * cy3;

            float p = halfDelta * step + from;
            strokeTo(x, y, p);
        }

        // Keeps the raw point as the next control and the midpoint as the next start, so
        // consecutive curves join smoothly.
        prevPoint.set(cx, cy);
        prevMidPoint.set(cx3, cy3);
    }

    /**
     * Converts a history rectangle from canvas coordinates to view coordinates with viewMatrix.
     * Left and top are truncated and right and bottom are rounded up. The passed Rect is
     * overwritten and returned.
     */
    private Rect mapDirtyRect(Rect dirty) {
        tmpRect.set(dirty);
        viewMatrix.mapRect(tmpRect, tmpRect);
        dirty.set((int) tmpRect.left, (int) tmpRect.top,
                (int) Math.ceil(tmpRect.right), (int) Math.ceil(tmpRect.bottom));
        return dirty;
    }

    /**
     * left and top are the stamp centre. With clipping on, the stamp first goes through the
     * RenderScript pass, which is given its canvas top-left. Scales other than 1 shrink the stamp
     * about its centre, so scale 0.5 with radius 10 at (100,100) covers 95 to 105.
     */
    private void drawStamp(float left, float top, float scale) {
        layerPaint.setAlpha(0xff);

        if (clipEnabled) {
            processRegion((int) (left - brushRadius), (int) (top - brushRadius));
        }

        Bitmap bitmap = clipEnabled ? processedBitmap : brushStamp;

        if (scale == 1) {
            layerCanvas.drawBitmap(bitmap, left - brushRadius, top - brushRadius, layerPaint);
            return;
        }

        layerCanvas.save();
        layerCanvas.translate(left, top);
        layerCanvas.scale(scale, scale);
        layerCanvas.drawBitmap(bitmap, -brushRadius, -brushRadius, layerPaint);
        layerCanvas.restore();
    }

    /**
     * Saves colours, alpha, colorizer and the pan and zoom values, but no bitmaps. The parcel is
     * read in exactly the order it is written, so both sides must change together.
     */
    static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        int drawingColor;
        int bgColor;
        float drawingAlpha;
        float translateX;
        float translateY;
        float scale;
        Colorize colorizer;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);

            drawingColor = source.readInt();
            drawingAlpha = source.readFloat();
            colorizer = source.readParcelable(Colorize.class.getClassLoader());
            bgColor = source.readInt();
            translateX = source.readFloat();
            translateY = source.readFloat();
            scale = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(drawingColor);
            dest.writeFloat(drawingAlpha);
            dest.writeParcelable(colorizer, flags);
            dest.writeInt(bgColor);
            dest.writeFloat(translateX);
            dest.writeFloat(translateY);
            dest.writeFloat(scale);
        }
    }

    /**
     * The cast requires the state to come from this class's onSaveInstanceState. The transform is
     * restored first, then the colour, background, alpha and colorizer setters run.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        transform.setTransform(savedState.translateX, savedState.translateY, savedState.scale);

        setDrawingColor(savedState.drawingColor);
        setDrawingBgColor(savedState.bgColor);
        setDrawingAlpha(savedState.drawingAlpha);
        setColorize(savedState.colorizer);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // drawingAlpha is the effective alpha, with the brush alpha already multiplied in.
        SavedState ss = new SavedState(super.onSaveInstanceState());

        ss.drawingColor = drawingColor;
        ss.drawingAlpha = drawingAlpha;
        ss.colorizer = colorizer;
        ss.bgColor = bgColor;
        ss.translateX = transform.getTranslateX();
        ss.translateY = transform.getTranslateY();
        ss.scale = transform.getScale();

        return ss;
    }

    /**
     * The history returns the changed canvas area, which is mapped to the view. Null means the
     * whole view is repainted.
     */
    public void redo() {
        if (historyManager != null) {
            Rect dirty = historyManager.redo();

            if (dirty == null) {
                invalidate();
            } else {
                invalidate(mapDirtyRect(dirty));
            }
        }
    }

    public void undo() {
        if (historyManager != null) {
            Rect dirty = historyManager.undo();
            DebugLog.debug("undo rect " + dirty);

            if (dirty == null) {
                invalidate();
            } else {
                invalidate(mapDirtyRect(dirty));
            }
        }
    }

    /**
     * Frees the layer bitmaps, brush bitmaps, history, script and allocations in turn. Any
     * exception is printed and swallowed, so a failure part way leaves the remaining resources
     * alive. pixelScript is left null.
     */
    public void release() {
        try {
            releaseLayerBitmaps();
            releaseBrushBitmaps();

            historyManager.release();

            pixelScript.destroy();
            pixelScript = null;

            if (srcAllocation != null) {
                srcAllocation.destroy();
                srcAllocation = null;
            }

            if (dstAllocation != null) {
                dstAllocation.destroy();
                dstAllocation = null;
            }

            if (workAllocation != null) {
                workAllocation.destroy();
                workAllocation = null;
            }

            if (indexAllocation != null) {
                indexAllocation.destroy();
                indexAllocation = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records one history step covering the given rectangle without drawing anything, so the
     * region's current pixels can be undone back to.
     */
    public void selectRect(Rect region) {
        historyManager.prepare();
        historyManager.setDirtyRegion(region.left, region.top, region.right, region.bottom);
        historyManager.increaseDepth();
    }

    /**
     * strokeStart is the point strokeTo walks forward. touchPoint is the last stamp position, used
     * for smudging, angles and repaint bounds.
     */
    private PointF strokeStart = new PointF();
    private PointF touchPoint = new PointF();

    /**
     * Effective alpha, equal to the user alpha × the brush alpha.
     */
    private float drawingAlpha = 1.0f;

    private Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint brushPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint eraserPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint replacePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * foregroundBitmap is the canvas-sized picture that receives finished strokes.
     * backgroundBitmap is drawn under it, centred by backgroundRect.
     */
    private Bitmap foregroundBitmap;
    private Bitmap backgroundBitmap;
    private RectF backgroundRect;
    private RectF bitmapBounds = new RectF();
    private RectF brushBounds = new RectF();
    private int bgColor = Color.WHITE;
    /**
     * foregroundCanvas draws into the foreground, strokeCanvas into the per-stamp brushStamp,
     * scratchCanvas into the smudge copy, and layerCanvas into the full-size stroke layer.
     */
    private Canvas foregroundCanvas = new Canvas();
    private Canvas strokeCanvas = new Canvas();
    private Canvas scratchCanvas = new Canvas();
    private Canvas layerCanvas = new Canvas();
    private Bitmap strokeLayer;
    private Bitmap brushStamp;
    private PointF prevPoint = new PointF();
    private PointF prevMidPoint = new PointF();
    private boolean bgVisible = true;
    private Matrix brushMatrix = new Matrix();
    /**
     * Padding added on every side of each mask bitmap, equal to diameter / 3.5 truncated.
     */
    private int brushOffset;
    private UndoListener undoListener;
    private boolean clipEnabled;
    boolean strokeEnded;
    private boolean touching;
    Brush brush;
    private Rect invalidateRect = new Rect();
    private PointF tmpPoint = new PointF();
    private Rect clipBounds = new Rect();
    Paint gradientPaint;
    /**
     * Whole-stroke area in canvas coordinates, used when merging the stroke layer.
     * invalidateRegion maps it to view coordinates in place.
     */
    RectF invalidRect = new RectF();

    public void setSlideFill(boolean slideFill) {
        this.slideFill = slideFill;
    }

    public void setFill(boolean fill) {
        fillMode = fill;
    }

    public void setDragFill(boolean dragFill) {
        this.dragFill = dragFill;
    }

    public void setGradientMode(boolean enabled) {
        gradientMode = enabled;
    }

    /**
     * Stored for later fills and also passed to any existing fill script.
     */
    public void setFillType(int type) {
        fillType = type;
        if (fillScript != null) {
            fillScript.setMode(type);
        }
    }

    /**
     * Gives the index bitmap and its size to the range-clearing script used for clipped stamps. In
     * playground mode the bitmap is also kept for touch lookups and a fill script is created. A
     * null bitmap leaves everything as it was.
     */
    public void setIndexBitmap(Bitmap indexBitmap) {
        if (indexBitmap != null) {
            Allocation allocation = Allocation.createFromBitmap(renderScript, indexBitmap);
            pixelScript.setIndexAllocation(allocation);
            pixelScript.setIndexWidth(indexBitmap.getWidth());
            pixelScript.setIndexHeight(indexBitmap.getHeight());

            indexAllocation = allocation;

            if (playGroundMode) {
                this.indexBitmap = indexBitmap;
                fillScript = new FillScript(renderScript);
            }
        }
    }

    /**
     * Draws the background first and then opens a layer for the foreground and any pending stroke.
     * The layer keeps the eraser's DST_OUT inside it, so erasing removes only foreground pixels
     * and the background shows through. The stroke layer is hidden while a tap is still pending.
     */
    private void drawContent(Canvas canvas, Rect clip) {
        Bitmap drawingBg = backgroundBitmap;
        if (drawingBg != null && bgVisible) {
            RectF rect = backgroundRect;
            canvas.drawBitmap(drawingBg, rect.left, rect.top, null);
        }

        if (clip == null) {
            // The layer bounds are widened by one pixel so that antialiased edges at the clip
            // border are kept.
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.saveLayer(clip.left - 1, clipBounds.top - 1, clipBounds.right + 1, clipBounds.bottom + 1,
                    null, Canvas.ALL_SAVE_FLAG);
        }

        canvas.drawBitmap(foregroundBitmap, 0, 0, null);

        if (strokeDirty) {
            if (!transform.isPressing()) {
                Paint paint = brush.isEraser ? eraserPaint : layerPaint;
                paint.setAlpha((int) (drawingAlpha * 255));
                canvas.drawBitmap(strokeLayer, 0, 0, paint);
            }
        }

        canvas.restore();
    }

    /**
     * X scale of the matrix last passed to setMatrix.
     */
    private float scale = 1;

    public Colorize getColorize() {
        return colorizer;
    }

    public void setColorize(Colorize colorizer) {
        this.colorizer = colorizer;
    }

    public void setOnScaleChangedListener(GestureListener listener) {
        transform.setGestureListener(listener);
    }

    /**
     * Keeps the user's value and combines it with the current brush. Brush alpha 0.8 and user
     * alpha 0.5 give 0.4.
     */
    public void setDrawingAlpha(float alpha) {
        baseAlpha = alpha;

        if (brush == null) {
            drawingAlpha = alpha;
        } else {
            drawingAlpha = brush.alpha * alpha;
        }
    }

    /**
     * Recycles the previous background, so a bitmap passed here belongs to the view. The new one
     * is centred in the canvas bounds: a 1000x800 canvas with a 600x400 background gives left 200
     * and top 200. The bounds come from setBitmap, and before it they are empty.
     */
    public void setDrawingBackgroundBitmap(Bitmap background) {
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if (background != null) {
            backgroundBitmap = background;
            this.backgroundRect = new RectF();
            backgroundRect.left = (bitmapBounds.width() - backgroundBitmap.getWidth()) / 2f;
            backgroundRect.top = (bitmapBounds.height() - backgroundBitmap.getHeight()) / 2f;
            backgroundRect.right = backgroundRect.left + backgroundBitmap.getWidth();
            backgroundRect.bottom = backgroundRect.top + backgroundBitmap.getHeight();
        } else {
            this.backgroundBitmap = null;
            this.backgroundRect = null;
        }
        invalidate();
    }

    public void setDrawingBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public int[] getGradientColor() {
        return gradientColors;
    }

    public void setDrawingColor(int drawingColor) {
        this.drawingColor = drawingColor;
    }

    /**
     * Clears the pending stroke and the foreground, and resets pan and zoom. It then either
     * records a cleared canvas or copies the given bitmap in with SRC and makes that the new
     * history base.
     */
    public void setDrawingForegroundBitmap(Bitmap stamp) {
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        foregroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        transform.reset();

        if (stamp == null) {
            historyManager.applyAction(HistoryManager.HistoryAction.CLEAR);
        } else {
            foregroundCanvas.drawBitmap(stamp, 0f, 0f, replacePaint);
            historyManager.applyAction(HistoryManager.HistoryAction.REBASE);
        }

        invalidate();
    }

    public void setDrawingScaledSize(float size) {
        rescaleBrush(size, false);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public Brush getBrush() {
        return brush;
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    public int getDrawingColor() {
        return drawingColor;
    }

    public float getDrawingAlpha() {
        return drawingAlpha;
    }

    public float getDrawingScaledSize() {
        return brush.getSizeRatio();
    }

    public void setBrush(Brush brush) {
        applyBrush(brush, false);
    }

    public void setCover(Bitmap bitmap) {
        coverBitmap = bitmap;
        if (coverPaint == null) {
            coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Derives every per-brush size from brushSize. For example, size 40 and spacing 0.1 give
     * radius 20, step 4 and a padding of 11. It recreates the stamp, scratch and mask bitmaps and
     * the RenderScript buffers sized to the stamp, and rebuilds the 16 direction steps. Playground
     * mode keeps the user's colour and alpha. Otherwise the brush default colour is used, with
     * alpha 1 unless skipDraw is set.
     */
    public void applyBrush(Brush brush, boolean skipDraw) {
        this.brush = brush;
        pressureSteps = brush.lineEndFadeLength;
        float sz = brush.brushSize;
        brushDiameter = sz;
        brushRadius = sz / 2f;
        pressureRange = brush.lineEndSpeedLength * brushDiameter / 130f;
        stepDistance = brush.spacing * brushDiameter;

        brushBounds.set(0, 0, sz, sz);

        releaseBrushBitmaps();

        // The stamp and scratch bitmaps are the brush diameter truncated to whole pixels, and
        // strokeCanvas and scratchCanvas draw into them.
        brushStamp = BitmapCreator.createBitmap((int) brushDiameter, (int) brushDiameter, Bitmap.Config.ARGB_8888);
        strokeCanvas.setBitmap(brushStamp);

        scratchBitmap = BitmapCreator.createBitmap((int) brushDiameter, (int) brushDiameter, Bitmap.Config.ARGB_8888);
        scratchCanvas.setBitmap(scratchBitmap);

        brushBitmaps = new Bitmap[brush.maskImageResIds.length];
        brushOffset = (int) (brushDiameter / 3.5f);
        for (int i = 0; i < brushBitmaps.length; i++) {
            brushBitmaps[i] = decodeBrushBitmap(getResources(), brush.maskImageResIds[i],
                    (int) brushDiameter, (int) brushDiameter,
                    brushOffset);
        }

        // Jitter is off only when all three jitter factors are zero.
        colorJitter = !(brush.jitterHue == 0 && brush.jitterSaturation == 0
                && brush.jitterBrightness == 0);

        float stillDist = brush.autoStrokeJointPitch * brush.brushSize;
        if (stillDist < 1) {
            stillDist = 1;
        }
        for (int i = 0; i < 16; i++) {
            stepDirX[i] = COS_TABLE[i] * stillDist;
            stepDirY[i] = SIN_TABLE[i] * stillDist;
        }

        if (playGroundMode) {
            setDrawingColor(drawingColor);
            setDrawingAlpha(baseAlpha);
        } else {
            setDrawingColor(brush.defaultColor);
            if (!skipDraw) {
                setDrawingAlpha(1.0f);
            } else {
                setDrawingAlpha(baseAlpha);
            }
        }

        // The source and destination allocations and the processed bitmap are always created
        // together below, so checking one of them covers all three.
        if (srcAllocation != null) {
            srcAllocation.destroy();
            dstAllocation.destroy();
            processedBitmap.recycle();
        }
        processedBitmap = BitmapCreator.createBitmap(brushStamp.getWidth(), brushStamp.getHeight(), Bitmap.Config.ARGB_8888);
        srcAllocation = Allocation.createFromBitmap(renderScript, brushStamp);
        dstAllocation = Allocation.createFromBitmap(renderScript, processedBitmap);

        brushSound = Brush.getBrushType(brush);
    }

    /**
     * The brush is re-applied only when setSizeRatio returns true, so repeating the same ratio
     * does not rebuild the bitmaps.
     */
    public void rescaleBrush(float sizeRatio, boolean skipDraw) {
        Brush brush = this.brush;

        if (brush != null && brush.setSizeRatio(sizeRatio)) {
            applyBrush(brush, skipDraw);
        }
    }

    /**
     * When on, each stamp passes through the RenderScript range-clearing pass before it reaches
     * the stroke layer.
     */
    public void setClipRegion(boolean clip) {
        this.clipEnabled = clip;
    }

    /**
     * The given bitmap becomes the foreground and is painted into directly. The stroke layer and
     * texture masks are created at the same size. The history then targets the foreground and
     * restores its saved state into it.
     */
    public void setBitmap(Bitmap bitmap) {
        releaseLayerBitmaps();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        bitmapBounds.set(0, 0, width, height);

        if (drawWhiteBg) {
            whiteBgPaint = new Paint();
            whiteBgPaint.setColor(Color.WHITE);
            coverRect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        }

        foregroundBitmap = bitmap;
        foregroundCanvas.setBitmap(bitmap);

        strokeLayer = BitmapCreator.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas.setBitmap(strokeLayer);

        transform.setViewSize(width, height);

        textureMask = BitmapCreator.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        textureCanvas.setBitmap(textureMask);

        textureDrawable.setBounds(0, 0, width, height);
        textureDrawable.draw(textureCanvas);

        // Before KITKAT all three texture choices share the first mask. From KITKAT on, two more
        // tiled textures are decoded, the first as ALPHA_8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            grainBitmap = patternBitmap = textureMask;
        } else {
            patternBitmap = BitmapCreator.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(patternBitmap);

            BitmapDrawable drawable;
            BitmapFactory.Options options;


            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            drawable = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.texture02, options));
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);

            grainBitmap = BitmapCreator.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            canvas.setBitmap(grainBitmap);

            drawable = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.texture03));
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        historyManager.setTarget(foregroundBitmap, foregroundCanvas);
        historyManager.applyAction(HistoryManager.HistoryAction.RESTORE);
        transform.setViewSize(width, height);


        // The playground work buffer is created only once, from the first bitmap, and is reused
        // for all later fills.
        if (playGroundMode && workAllocation == null) {
            workAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        }
    }

    /**
     * Decodes a mask as alpha only and scales it into an ARGB bitmap padded by offset on every
     * side. For size 40 and offset 11, the result is 62x62 with the mask at 11 to 51. A failed
     * decode is logged and returns null.
     */
    private static Bitmap decodeBrushBitmap(Resources resources, int resId, int outWidth, int outHeight,
                                            int offset) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap alpha8Bitmap = BitmapFactory.decodeResource(resources, resId, options);

        if (alpha8Bitmap == null) {
            DebugLog.error("decodeScaledExpandResource null");
            return null;
        }

        Bitmap expandedBitmap = BitmapCreator.createBitmap(outWidth + offset * 2, outHeight + offset * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(expandedBitmap);
        canvas.drawBitmap(alpha8Bitmap,
                new Rect(0, 0, alpha8Bitmap.getWidth(), alpha8Bitmap.getHeight()),
                new Rect(offset, offset, outWidth + offset, outHeight + offset),
                null);
        // The canvas is detached so it no longer refers to the returned bitmap.
        canvas.setBitmap(placeholderBitmap);

        // The decoded bitmap is recycled only when it is a separate object from the result.
        if (alpha8Bitmap == expandedBitmap) {
            return expandedBitmap;
        }

        alpha8Bitmap.recycle();
        return expandedBitmap;
    }

    /**
     * Composites one foreground pixel over the background to give an opaque colour.
     * Semi-transparent red at alpha 128 over white gives (255, 127, 127). The background is read
     * at (x, y) with no centring offset, and any failed read falls back to bgColor. Foreground
     * coordinates are clamped at the right and bottom edges only.
     */
    int blendPixel(int x, int y) {
        int backgroundColor = bgColor;

        Bitmap drawingBg = backgroundBitmap;
        if (drawingBg != null) {
            try {
                backgroundColor = drawingBg.getPixel(x, y);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        int backgroundRed = Color.red(backgroundColor);
        int backgroundGreen = Color.green(backgroundColor);
        int backgroundBlue = Color.blue(backgroundColor);

        int bitmapWidth = foregroundBitmap.getWidth();
        int bitmapHeight = foregroundBitmap.getHeight();
        int color = foregroundBitmap.getPixel(x >= bitmapWidth ? bitmapWidth - 1 : x,
                y >= bitmapHeight ? bitmapHeight - 1 : y);

        int r, g, b;
        r = Color.red(color);
        g = Color.green(color);
        b = Color.blue(color);
        int alpha = Color.alpha(color);

        int finalR = (r * (alpha) + backgroundRed * (0xff - alpha)) / 0xff;
        int finalG = (g * (alpha) + backgroundGreen * (0xff - alpha)) / 0xff;
        int finalB = (b * (alpha) + backgroundBlue * (0xff - alpha)) / 0xff;
        return Color.argb(0xff, finalR, finalG, finalB);
    }

    RectF coverRect;

    public void setDrawWhiteBg(boolean hasCover) {
        this.drawWhiteBg = hasCover;
    }

    /**
     * Draws nothing until a foreground bitmap exists and a matrix is set. Everything is drawn in
     * canvas space under the gesture transform: a white backing if requested, then the picture,
     * the overlay, the cover multiplied on top, and the gradient preview line.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap bitmap = foregroundBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (!matrixSet) {
            return;
        }

        canvas.save();
        transform.applyTransform(canvas);
        canvas.getClipBounds(clipBounds);

        if (drawWhiteBg) {
            canvas.drawRect(coverRect, whiteBgPaint);
        }

        // Fades in over 13 frames at alphas 50, 66, up to 242. The next step reaches 258, which
        // drops the paint, so later frames draw fully opaque and stop requesting redraws.
        if (brush == null) {
            // Fade the picture in until a brush is set
            if (fadePaint != null) {
                fadePaint.setAlpha(fadeAlpha);
            }
            canvas.drawBitmap(bitmap, 0, 0, fadePaint);
            if (fadeAlpha < 256 && fadePaint != null) {
                fadeAlpha = fadeAlpha + 16;
                if (fadeAlpha > 255) {
                    fadePaint = null;
                }
                invalidate();
            }
        } else {
            drawContent(canvas, clipBounds);
        }

        if (overlayVisible) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }

        if (coverBitmap != null) {
            canvas.drawBitmap(coverBitmap, 0, 0, coverPaint);
        }

        // Types 3 and 4 both use the drag length as the radius. Type 4 swaps the colours, so the
        // second colour sits at the centre.
        if (gradientActive) {
            switch (fillType) {
                case 2:
                    gradientPaint.setShader(new LinearGradient(gradientStartPoint.x, gradientStartPoint
                            .y, gradientEndPoint.x
                            , gradientEndPoint.y, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP));
                    break;
                case 3:
                    float distance0 = (float) Math.hypot(gradientStartPoint.x - gradientEndPoint.x,
                            gradientStartPoint.y - gradientEndPoint.y);
                    gradientPaint.setShader(new RadialGradient(gradientStartPoint.x, gradientStartPoint
                            .y,
                            distance0, gradientColors[0], gradientColors[1], Shader.TileMode
                            .CLAMP));
                    break;
                case 4:
                    float distance = (float) Math.hypot(gradientStartPoint.x - gradientEndPoint.x,
                            gradientStartPoint.y - gradientEndPoint.y);
                    gradientPaint.setShader(new RadialGradient(gradientStartPoint.x, gradientStartPoint
                            .y,
                            distance, gradientColors[1], gradientColors[0], Shader.TileMode
                            .CLAMP));
                    break;
            }
            canvas.drawLine(gradientStartPoint.x, gradientStartPoint.y, gradientEndPoint.x, gradientEndPoint
                    .y, gradientPaint);
        }

        canvas.restore();
    }

    /**
     * Sets the colour the range-clearing script compares stamp pixels against.
     */
    public void setCompareColor(int color) {
        pixelScript.setCompareRed((short) Color.red(color));
        pixelScript.setCompareGreen((short) Color.green(color));
        pixelScript.setCompareBlue((short) Color.blue(color));
    }

    /**
     * Copies the current stamp into the script's input and tells it where the stamp's top-left
     * sits on the canvas. The script's result is copied into processedBitmap, which drawStamp then
     * uses.
     */
    private void processRegion(int x, int y) {
        srcAllocation.copyFrom(brushStamp);

        pixelScript.setStampLeft(x);
        pixelScript.setStampTop(y);

        pixelScript.apply(srcAllocation, dstAllocation);
        dstAllocation.copyTo(processedBitmap);
    }

    public void clearStrokeLayer() {
        layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        strokeDirty = false;
    }

    boolean gradientActive;

    /**
     * Fills the index region whose colour matches the touch, using mode 1 with the drawing colour
     * as both start and end. The foreground is copied in, processed against the index allocation,
     * and copied back.
     */
    private void fillArea(int color) {
        fillScript.setMode(1);
        workAllocation.copyFrom(foregroundBitmap);
        fillScript.setLimit(1);
        seedReds[0] = (short) Color.red(color);

        fillScript.setReds(seedReds);
        fillScript.setGreens(seedGreens);
        fillScript.setBlues(seedBlues);
        fillScript.setStartColor(new Short4((short) Color.red(drawingColor), (short) Color.green
                (drawingColor), (short) Color.blue(drawingColor), (short) Color.alpha
                (drawingColor)));

        fillScript.setEndColor(new Short4((short) Color.red(drawingColor), (short) Color.green
                (drawingColor), (short) Color.blue(drawingColor), (short) Color.alpha
                (drawingColor)));
        fillScript.applyRgba(indexAllocation, workAllocation);
        workAllocation.copyTo(foregroundBitmap);
        invalidate();
    }

    /**
     * Sets the gradient scale to the drag length, at least 1, only when the second colour is not
     * zero. For example, (0,0) to (30,40) gives 50. The scale is reset to 0 after the fill so the
     * next fill does not inherit it.
     */
    private void applyGradientFill(int color) {
        if (gradientColors[1] != 0) {
            float d = (float) Math.max(Math.hypot(gradientStartPoint.x - gradientEndPoint.x, gradientStartPoint
                    .y - gradientEndPoint.y), 1.0);
            fillScript.setScale(d);
        }

        fillScript.setMode(fillType);
        workAllocation.copyFrom(foregroundBitmap);
        fillScript.setLimit(1);
        seedReds[0] = (short) Color.red(color);

        fillScript.setReds(seedReds);
        fillScript.setGreens(seedGreens);
        fillScript.setBlues(seedBlues);
        int startColor = gradientColors[0];
        int endColor = gradientColors[1];
        fillScript.finish();
        fillScript.fillVector(new Float2(gradientStartPoint.x, gradientStartPoint.y),
                new Float2(gradientEndPoint.x, gradientEndPoint.y));
        fillScript.setStartColor(new Short4((short) Color.red(startColor), (short) Color.green
                (startColor), (short) Color.blue(startColor), (short) Color.alpha
                (startColor)));

        fillScript.setEndColor(new Short4((short) Color.red(endColor), (short) Color.green
                (endColor), (short) Color.blue(endColor), (short) Color.alpha
                (endColor)));
        fillScript.applyRgba(indexAllocation, workAllocation);
        fillScript.setScale(0f);
        workAllocation.copyTo(foregroundBitmap);
        invalidate();
    }

    /**
     * Playground fill and drag modes take every event and check raw view coordinates against the
     * index bitmap. Otherwise the event is tracked for speed, drives the brush sound, and is
     * passed on to the touch listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (playGroundMode && (fillMode || dragFill)) {
            int x;
            int y;
            int color;
            if (fillMode) {
                if (slideFill) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_DOWN:
                            x = (int) event.getX();
                            y = (int) event.getY();
                            if (x >= 0 && x < indexBitmap.getWidth() && y >= 0
                                    && y < indexBitmap.getHeight()) {
                                color = indexBitmap.getPixel(x, y);
                                // The region is filled only the first time its index colour is
                                // seen in this gesture.
                                if (pickedColors.add(color)) {
                                    fillArea(color);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            pickedColors.clear();
                            break;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    if (x >= 0 && x < indexBitmap.getWidth() && y >= 0
                            && y < indexBitmap.getHeight()) {
                        color = indexBitmap.getPixel(x, y);
                        fillArea(color);
                    }
                }
            } else if (dragFill) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        gradientStartPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.pow(event.getX() - gradientStartPoint.x, 2) + Math.pow(event.getY
                                () - gradientStartPoint.y, 2) > touchSlopSquared) {
                            gradientEndPoint.set(event.getX(), event.getY());
                            gradientActive = true;
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // On release, a drag that passed the slop fills the region under the start
                        // point. The preview is turned off only when that point lies inside the
                        // index bitmap.
                        if (gradientActive) {
                            x = (int) gradientStartPoint.x;
                            y = (int) gradientStartPoint.y;
                            if (x >= 0 && x < indexBitmap.getWidth() && y >= 0
                                    && y < indexBitmap.getHeight()) {
                                color = indexBitmap.getPixel(x, y);
                                gradientActive = false;
                                applyGradientFill(color);
                            }
                        }
                        break;
                    default:
                }
            }
            return true;
        }

        touching = false;

        if (brush == null) {
            return super.onTouchEvent(event);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            action = event.getActionMasked();
        } else {
            action = event.getAction() & MotionEvent.ACTION_MASK;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
        }
        // In playground mode, each new touch sets the compare colour from the index pixel under
        // the finger.
        if (action == MotionEvent.ACTION_DOWN && playGroundMode && indexBitmap != null
                && event.getX() >= 0 && event.getX() < indexBitmap.getWidth()
                && event.getY() >= 0 && event.getY() < indexBitmap.getHeight()) {
            setCompareColor(indexBitmap.getPixel((int) event.getX(), (int) event.getY()));
        }
        if (action == MotionEvent.ACTION_MOVE) {
            removeCallbacks(stopSoundRunnable);
            // Velocity is in pixels per second, capped at 10000 on each axis. The largest possible
            // speed is therefore 10000 × √2 ≈ 14142.13, the upper end passed to the rate mapping.
            velocityTracker.computeCurrentVelocity(1000, 10000);
            double v = Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            long soundRemoveDelay;
            // Slow strokes stop the brush sound; faster ones scale its rate and volume with speed
            if (v < 120) {
                soundRemoveDelay = 0;
            } else {
                float rate = (float) RangeMapper.map(Math.max(v, 500), 500, 14142.13, 0.98
                        , 1.16);
                float volume = (float) RangeMapper.map(Math.min(v, 3600), 100, 3600, 0.2, 1);
                DebugLog.log("rate:" + rate + ", volume:"
                        + volume + ", v:" + v);
                // The first fast move only schedules playback. Later moves, once it has started,
                // update the rate and volume directly.
                if (playReady) {
                    postDelayed(playSoundRunnable, 40);
                    playReady = false;
                } else if (soundReady) {
                    removeCallbacks(playSoundRunnable);
                    SoundEffects.play(brushSound, volume, rate);
                }
                soundRemoveDelay = 200;
            }
            postDelayed(stopSoundRunnable, soundRemoveDelay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(stopSoundRunnable);
            removeCallbacks(playSoundRunnable);
            velocityTracker.recycle();
            velocityTracker = null;
            playReady = true;
            soundReady = false;
            SoundEffects.stop(brushSound);
        }


        TouchListener target = activeTouchListener;
        if (target != null) {
            return target.handleTouch(action, event);
        }

        // A listener that claims the touch is kept for the rest of the gesture, and the stroke
        // area it replaces is cleared and repainted.
        for (TouchListener listener : touchListeners) {
            if (listener.handleTouch(action, event)) {
                activeTouchListener = listener;
                clearLayerRect(invalidRect);
                invalidateRegion(invalidRect);
                return true;
            }
        }

        return true;
    }

    public void setAddUndoListener(UndoListener undoListener) {
        this.undoListener = undoListener;
    }

    public void setBgVisible(boolean visible) {
        this.bgVisible = visible;
        invalidate();
    }

    /**
     * Needs a brush applied first, since the mask array exists only after applyBrush.
     */
    public Bitmap getMaskBitmap() {
        return brushBitmaps[0];
    }

    public float getScale() {
        return scale;
    }

    /**
     * Stops any brush sound and stores the new view matrix. The same matrix becomes the gesture
     * transform's base, and its inverse goes into the matrix shared with the stroke tracker.
     * Drawing is enabled, and the matrix's X scale is kept for getScale, so a matrix that scales
     * by 2 reports 2.
     */
    public void setMatrix(Matrix matrix) {
        soundReady = false;
        playReady = true;
        removeCallbacks(playSoundRunnable);
        SoundEffects.stop(brushSound);

        viewMatrix.set(matrix);

        transform.setBaseMatrix(matrix);
        matrix.invert(inverseMatrix);

        matrixSet = true;
        invalidate();

        float[] v = new float[9];
        viewMatrix.getValues(v);
        scale = v[Matrix.MSCALE_X];
    }
}
