package com.fennolor.colorfit.mandala.coloring.book.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * While intercepting, touches do not reach the children: the layout takes them itself (so its own
 * click listener still fires). Touches inside the exclude rectangle (screen coordinates) go to the
 * exclude listener when one is set, else on to the children as usual.
 */
public class InterceptCoordinatorLayout extends CoordinatorLayout {

    private boolean intercept;
    private RectF excludeRect;
    private View.OnTouchListener excludeRectOnTouchListener;

    public InterceptCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setExcludeRect(RectF excludeRect) {
        this.excludeRect = excludeRect;
    }

    public void setExcludeRectOnTouchListner(View.OnTouchListener listener) {
        this.excludeRectOnTouchListener = listener;
    }

    /** Drops the exclude rectangle and its listener. */
    public void reset() {
        excludeRect = null;
        excludeRectOnTouchListener = null;
    }

    private boolean inExcludeRect(MotionEvent ev) {
        return excludeRect != null && excludeRect.contains(ev.getRawX(), ev.getRawY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (intercept && excludeRectOnTouchListener != null && inExcludeRect(ev)) {
            return excludeRectOnTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (intercept && !inExcludeRect(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev) || intercept;
    }
}
