/*
 * While the flag is set, the layout swallows every touch that reaches it: each of the three touch
 * methods returns true without calling its parent version, so children never see the events. When
 * cleared, all touch handling falls through to RelativeLayout unchanged.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    private boolean interceptTouchEvent;

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent || super.onTouchEvent(event);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }
}
