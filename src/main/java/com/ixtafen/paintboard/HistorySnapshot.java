/*
 * Holds copies of integer undo and redo stacks plus a SparseArray of bitmaps; copyFrom replaces
 * all three.
 */
package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayDeque;

// 记录历史信息的快照
public class HistorySnapshot {
    public ArrayDeque<Integer> undoStack;
    public ArrayDeque<Integer> redoStack;
    public SparseArray<Bitmap> bitmaps;
    public HistorySnapshot() {
        undoStack = new ArrayDeque<>();
        redoStack = new ArrayDeque<>();
        bitmaps = new SparseArray<>();
    }

    public void copyFrom(ArrayDeque<Integer> undoStack, ArrayDeque<Integer> redoStack, SparseArray<Bitmap> bitmaps) {
        this.undoStack.clear();
        this.redoStack.clear();
        this.bitmaps.clear();

        this.undoStack.addAll(undoStack);
        this.redoStack.addAll(redoStack);
        // clone copies the array, but the Bitmap objects stay shared with the source, so recycling
        // them there affects this snapshot.
        this.bitmaps = bitmaps.clone();

        // Runs after the copy, so when it throws, this snapshot already holds the new data.
        if (bitmaps.valueAt(0) == null || bitmaps.valueAt(0).isRecycled()) {
            throw new RuntimeException("history data recycled");
        }
    }
}
