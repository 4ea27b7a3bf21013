/*
 * A DrawerLayout whose setIntercept switch makes it take every touch away from its child views.
 * The same switch locks the drawer closed while on and unlocks it when off.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class InterceptDrawerLayout extends DrawerLayout {

    private boolean intercepting;

    public InterceptDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, every touch is claimed by this layout, so child views stop
        // receiving events.
        return intercepting || super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercepting) {
        this.intercepting = intercepting;
        setDrawerLockMode(intercepting ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }
}
