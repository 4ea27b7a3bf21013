package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A frame that shows every touch passing through it to a gesture detector, without taking the
 * touch from its children.
 */
public class GestureDetectFrameLayout extends FrameLayout {

    private GestureDetector gestureDetector;

    public GestureDetectFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupGestureDetector(Context context, GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
