package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Keeps no history. It only counts depth, so isEmpty and hasHistory follow increaseDepth,
 * redo and undo.
 */
public class NullHistoryManager implements HistoryManager {

    private int depth;

    @Override
    public void applyAction(HistoryAction action) {
        // Any action resets depth, making isEmpty true.
        depth = 0;
    }

    @Override
    public void setMaxBytes(long maxBytes) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public HistorySnapshot getSnapshot() {
        return null;
    }

    @Override
    public void restoreSnapshot(HistorySnapshot snapshot) {
    }

    @Override
    public void setTarget(Bitmap bmp, Canvas c) {
    }

    @Override
    public void increaseDepth() {
        depth += 1;
    }

    @Override
    public void setDirtyRegion(float dirtyLeft, float dirtyTop, float dirtyRight, float dirtyBottom) {
    }

    @Override
    public boolean isEmpty() {
        // Extra undo calls can make depth negative, which still counts as empty.
        return depth <= 0;
    }

    @Override
    public Rect redo() {
        depth += 1;
        return null;
    }

    @Override
    public Rect undo() {
        depth -= 1;
        return null;
    }

    @Override
    public boolean hasHistory() {
        return !isEmpty();
    }

    @Override
    public boolean canRedo() {
        return false;
    }

    @Override
    public void release() {
    }
}
