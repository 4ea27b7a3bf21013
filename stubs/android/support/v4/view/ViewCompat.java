package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the old Android support library's ViewCompat (com.android.support:support-compat,
 * not served here), which the animated-svg-view library calls while it animates.
 */
public final class ViewCompat {

    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
