/*
 * Contract for a drawing history bound by setTarget to a bitmap and its canvas. Callers pass
 * changed regions to setDirtyRegion and step with undo and redo, which return a Rect. The state
 * can be exported or restored as a HistorySnapshot.
 */
package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface HistoryManager {
    public enum HistoryAction { CLEAR, REBASE, RESTORE }

    public void prepare();

    public void applyAction(HistoryAction action);

    public void setMaxBytes(long maxBytes);

    public HistorySnapshot getSnapshot();

    public void restoreSnapshot(HistorySnapshot snapshot);

    public void setTarget(Bitmap canvasBitmap, Canvas canvas);

    public void setDirtyRegion(float dirtyLeft, float dirtyTop, float dirtyRight, float dirtyBottom);

    public boolean isEmpty();

    public void increaseDepth();

    public Rect redo();
    public Rect undo();

    public boolean hasHistory();

    public boolean canRedo();

    public void release();
}
