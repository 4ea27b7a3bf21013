package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.drawing.fill.GestureHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view the user can pan and pinch-zoom. Touches reach {@link #gestureHelper} before the
 * view's touch listener, so a listener can read {@link #scaling}, {@link #rotating} and
 * {@link #panning} for the event it gets; they are cleared once a gesture ends.
 */
public class ZoomImageView extends ImageView {

    public GestureHelper gestureHelper;
    protected boolean scaling;
    protected boolean rotating;
    protected boolean panning;

    private final List<GestureHelper.OnMatrixChangeListener> matrixListeners = new ArrayList<>();
    private GestureHelper.OnMatrixChangeListener gestureListener;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureHelper = new GestureHelper(context, new GestureHelper.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix matrix, boolean finished) {
                setImageMatrix(matrix);
                for (GestureHelper.OnMatrixChangeListener listener : matrixListeners) {
                    listener.onMatrixChanged(matrix, finished);
                }
                if (gestureListener != null) {
                    gestureListener.onMatrixChanged(matrix, finished);
                }
            }
        });
        gestureHelper.setRotationEnabled(false);
        gestureHelper.setSingleFingerDragEnabled(true);
    }

    public void addMatrixListener(GestureHelper.OnMatrixChangeListener listener) {
        matrixListeners.add(listener);
    }

    /** The one listener told of every change of the view's matrix, the user's gestures included. */
    public void setGestureListener(GestureHelper.OnMatrixChangeListener listener) {
        gestureListener = listener;
    }

    public float getMinScale() {
        return gestureHelper.getMinScale();
    }

    public float getMaxScale() {
        return gestureHelper.getMaxScale();
    }

    public void setMaxZoom(float maxZoom) {
        gestureHelper.setMaxScale(maxZoom);
    }

    public void setSingleFingerDragEnable(boolean enable) {
        gestureHelper.setSingleFingerDragEnabled(enable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitContent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitContent();
    }

    private void fitContent() {
        Drawable drawable = getDrawable();
        if (gestureHelper != null && drawable != null && getWidth() > 0 && getHeight() > 0) {
            gestureHelper.setSize(getWidth(), getHeight(), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureHelper.onTouchEvent(event);
        scaling |= gestureHelper.isScaling();
        rotating |= gestureHelper.isRotating();
        panning |= gestureHelper.isPanning();
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scaling = rotating = panning = false;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The whole gesture is kept, so the touch listener sees its moves and its end.
        return true;
    }
}
