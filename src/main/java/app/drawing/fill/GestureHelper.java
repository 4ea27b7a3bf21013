/*
 * Keeps the content-to-view transform as a base scale plus three user values: zoom, rotation, and
 * the offset of the content centre from the view centre. update rebuilds the one shared matrix
 * from them. Touch events drive a small state machine: when the set of fingers changes, the
 * reference readings restart. Moves are then measured against those readings until a pan, pinch or
 * twist passes its threshold, and from then on each move applies only its step since the previous
 * event. Lifting the last finger brings the zoom and offset back into range.
 */
package app.drawing.fill;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pan, pinch-zoom and (optionally) rotation of a content rect shown in a view. The content is fitted
 * into the view and centred; the user's zoom ({@link #getCurrentScale()}, 1 = fitted) multiplies the
 * base scale, which is given in view pixels per content width. Every change is reported to the
 * listener with the content-to-view matrix.
 */
public class GestureHelper {

    public interface OnMatrixChangeListener {
        /**
         * @param finished true when this change ends a gesture or was made from code, false while a
         *                 gesture is still moving
         */
        void onMatrixChanged(Matrix matrix, boolean finished);
    }

    private final OnMatrixChangeListener listener;
    /**
     * Distance in pixels that the focus, or the span between two fingers, must move from its
     * reference reading before panning or scaling begins.
     */
    private final int touchSlop;
    /**
     * One instance, rebuilt in place by update and passed to the listener each time, so a listener
     * that keeps it sees later changes.
     */
    private final Matrix matrix = new Matrix();

    private int viewWidth, viewHeight, contentWidth, contentHeight;
    private float baseScale;
    private float currentScale = 1f;
    private float minScale = 1f;
    private float maxScale = 5f;
    /**
     * Rotation in degrees; the translate fields are the offset in view pixels of the content
     * centre from the view centre.
     */
    private float rotation;
    private float translateX, translateY;
    private boolean rotationEnabled = true;
    private boolean singleFingerDragEnabled;

    /**
     * Each flag turns true once its threshold is passed and stays true until the next first touch,
     * so a gesture that has started to pan keeps panning even if the focus returns.
     */
    private boolean scaling, rotating, panning;
    private boolean gestureStarted;
    /**
     * Readings taken when the set of fingers last changed; the thresholds are measured from these.
     */
    private float startFocusX, startFocusY, startSpan, startAngle;
    /**
     * Readings from the latest event, used as the previous step by the next move.
     */
    private float lastFocusX, lastFocusY, lastSpan, lastAngle;
    /**
     * Set to 0 when a gesture ends, so that after an up or cancel the next first touch goes
     * through the restart branch.
     */
    private int lastPointerCount;

    public GestureHelper(Context context, OnMatrixChangeListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setSingleFingerDragEnabled(boolean enabled) {
        singleFingerDragEnabled = enabled;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Fits a content of contentWidth x contentHeight into the view and resets the user's zoom.
     */
    public void setSize(int viewWidth, int viewHeight, int contentWidth, int contentHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        // The sizes are stored even when one is zero or less, but the scale is then left as it
        // was, and update returns early while the content width is not positive.
        if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // Example: a 1080x1920 view and 2048x2048 content give fitScale min(0.527, 0.9375) = 0.527
        // and baseScale 1080, the content's fitted width in view pixels.
        float fitScale = Math.min(viewWidth / (float) contentWidth, viewHeight / (float) contentHeight);
        baseScale = fitScale * contentWidth;
        currentScale = 1f;
        rotation = 0;
        translateX = translateY = 0;
        update(true);
    }

    public float getBaseScale() {
        return baseScale;
    }

    /**
     * Neither this setter nor setCurrentScale clamps its value; both report the change as
     * finished.
     */
    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
        update(true);
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
        update(true);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isScaling() {
        return scaling;
    }

    public boolean isRotating() {
        return rotating;
    }

    public boolean isPanning() {
        return panning;
    }

    private void update(boolean finished) {
        if (contentWidth <= 0) {
            return;
        }
        // Converts from width back to a factor: 1080 / 2048 * 1 = 0.527 view pixels per content
        // pixel at the fitted zoom.
        float scale = baseScale / contentWidth * currentScale;
        // Order matters: the content centre moves to the origin first so that scaling and rotation
        // happen about it, and only then is it placed at the view centre plus the offset.
        matrix.setTranslate(-contentWidth / 2f, -contentHeight / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(viewWidth / 2f + translateX, viewHeight / 2f + translateY);
        listener.onMatrixChanged(matrix, finished);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        // A pointer leaving is not counted: its up event still lists it.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            count--;
        }
        // A first finger clears every mode, and the restart branch below takes the first readings.
        if (action == MotionEvent.ACTION_DOWN) {
            scaling = rotating = panning = false;
            gestureStarted = false;
        }
        // Returns true only if the gesture had moved the content; in that case the final state is
        // clamped and reported as finished.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean changed = gestureStarted;
            gestureStarted = false;
            lastPointerCount = 0;
            if (changed) {
                clampTranslation();
                update(true);
            }
            return changed;
        }
        // POINTER_DOWN and POINTER_UP force a restart even when the count matches, and no
        // transform change is made on such an event.
        if (count != lastPointerCount || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // The set of fingers changed: restart the measures from here.
            readPointers(event, action);
            startFocusX = lastFocusX;
            startFocusY = lastFocusY;
            startSpan = lastSpan;
            startAngle = lastAngle;
            lastPointerCount = count;
            return gestureStarted;
        }
        // Other non-move actions stop here; a single finger moves nothing unless single-finger
        // drag is on.
        if (action != MotionEvent.ACTION_MOVE || (count < 2 && !singleFingerDragEnabled)) {
            return gestureStarted;
        }
        // The previous readings are saved before readPointers overwrites them, so each move
        // applies only its own step while the thresholds use the start readings.
        float prevFocusX = lastFocusX, prevFocusY = lastFocusY, prevSpan = lastSpan, prevAngle = lastAngle;
        readPointers(event, action);

        if (!panning && Math.hypot(lastFocusX - startFocusX, lastFocusY - startFocusY) > touchSlop) {
            panning = true;
        }
        if (count >= 2) {
            if (!scaling && Math.abs(lastSpan - startSpan) > touchSlop) {
                scaling = true;
            }
            // A twist must exceed 5 degrees from the start angle, measured the short way round.
            if (rotationEnabled && !rotating && Math.abs(angleDelta(lastAngle, startAngle)) > 5) {
                rotating = true;
            }
        }
        // While every threshold is still unmet, the event is not consumed.
        if (!(scaling || rotating || panning)) {
            return false;
        }
        gestureStarted = true;

        // The content centre, in view coordinates, moves with the fingers' focus and is scaled and
        // rotated about it.
        float centerX = viewWidth / 2f + translateX + (lastFocusX - prevFocusX);
        float centerY = viewHeight / 2f + translateY + (lastFocusY - prevFocusY);
        float factor = 1f;
        // prevSpan is 0 after a one-finger reading or with two fingers on the same spot; the check
        // skips scaling there instead of dividing by zero.
        if (scaling && prevSpan > 0) {
            float newScale = currentScale * lastSpan / prevSpan;
            // Zoom may dip to 80% of the minimum while fingers are down, and clampTranslation
            // restores it on release; maxScale is a hard limit.
            newScale = Math.max(minScale * 0.8f, Math.min(maxScale, newScale));
            factor = newScale / currentScale;
            currentScale = newScale;
        }
        // Each move rotates only by the angle change since the previous event.
        float degrees = rotating ? angleDelta(lastAngle, prevAngle) : 0;
        rotation += degrees;
        // Example: focus at (500, 500), centre at (540, 960), and a pinch that doubles the zoom
        // give (80, 920). With no twist the centre lands at (580, 1420), so the point under the
        // fingers stays under them.
        float dx = (centerX - lastFocusX) * factor;
        float dy = (centerY - lastFocusY) * factor;
        double radians = Math.toRadians(degrees);
        // Turns the centre's vector about the focus by the same angle the matrix turns, so
        // rotation pivots on the fingers.
        float rx = (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float ry = (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        translateX = lastFocusX + rx - viewWidth / 2f;
        translateY = lastFocusY + ry - viewHeight / 2f;
        update(false);
        return true;
    }

    private void readPointers(MotionEvent event, int action) {
        // On POINTER_UP the lifting pointer is still listed, so its index is skipped; only the
        // first two remaining pointers are read.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        int found = 0;
        for (int i = 0; i < event.getPointerCount() && found < 2; i++) {
            if (i == skip) {
                continue;
            }
            if (found == 0) {
                x0 = event.getX(i);
                y0 = event.getY(i);
            } else {
                x1 = event.getX(i);
                y1 = event.getY(i);
            }
            found++;
        }
        // With one finger the focus is that finger, and span and angle read as 0.
        if (found < 2) {
            lastFocusX = x0;
            lastFocusY = y0;
            lastSpan = 0;
            lastAngle = 0;
        } else {
            lastFocusX = (x0 + x1) / 2f;
            lastFocusY = (y0 + y1) / 2f;
            lastSpan = (float) Math.hypot(x1 - x0, y1 - y0);
            lastAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        }
    }

    /**
     * Wraps a difference into [-180, 180]: 170 minus -170 is 340, which becomes -20.
     */
    private static float angleDelta(float a, float b) {
        float d = a - b;
        while (d > 180) d -= 360;
        while (d < -180) d += 360;
        return d;
    }

    /** Back to at least the fitted size, with the content centre kept over the view. */
    private void clampTranslation() {
        if (currentScale < minScale) {
            currentScale = minScale;
        }
        // Half the displayed content size at the current zoom, taken unrotated. With baseScale
        // 1080 and zoom 2 the horizontal offset is limited to ±1080, so the view centre stays over
        // the content.
        float halfWidth = baseScale * currentScale / 2f;
        float halfHeight = contentWidth > 0 ? halfWidth * contentHeight / contentWidth : 0;
        translateX = Math.max(-halfWidth, Math.min(halfWidth, translateX));
        translateY = Math.max(-halfHeight, Math.min(halfHeight, translateY));
    }
}
