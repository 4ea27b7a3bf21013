package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface HistoryManager {
    public enum HistoryAction { CLEAR, REBASE, RESTORE }

    public void prepare();

    public void applyAction(HistoryAction action);

    public void setTime(long time);

    public HistorySnapshot getSnapshot();

    public void restoreSnapshot(HistorySnapshot snapshot);

    public void drawTo(Bitmap canvasBitmap, Canvas canvas);

    public void setDirtyRegion(float dirtyLeft, float dirtyTop, float dirtyRight, float dirtyBottom);

    public boolean isEmpty();

    public void increaseDepth();

    /**
     * Called in pairs. An implementation may return null, as NullHistoryManager does.
     */
    public Rect enterRegion();
    public Rect exitRegion();

    public boolean hasHistory();

    public boolean hasPendingWork();

    public void release();
}
