package com.ixtafen.paintboard;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the first pointer of a touch gesture and hands its path on as a start, a series of moves
 * (batched history included) and an end.
 */
public abstract class MotionTracker {

    /** The gesture's last two positions in view coordinates, the latest at index 1. */
    protected final PointF[] points = {new PointF(), new PointF()};
    private boolean tracking;

    public void feed(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                points[0].set(event.getX(), event.getY());
                points[1].set(event.getX(), event.getY());
                onDown(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalPressure(i));
                }
                moveTo(event.getX(), event.getY(), event.getPressure());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return;
                }
                // Moves fed from onUp still belong to this gesture.
                onUp();
                tracking = false;
                break;
        }
    }

    private void moveTo(float x, float y, float pressure) {
        points[0].set(points[1]);
        points[1].set(x, y);
        onMove(x, y, pressure);
    }

    protected abstract void onDown(float x, float y, float pressure);

    protected abstract void onMove(float x, float y, float pressure);

    protected abstract void onUp();
}
