package com.ixtafen.paintboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * Undo and redo for a bitmap painted in place. It keeps a copy of the bitmap as of the last step
 * (the base) and, for each step, only the changed rect: a step's bitmap holds the pixels that undo
 * (or redo) puts back there, and swaps with the bitmap's current pixels each time. Steps are keyed
 * by number; key 0 of the bitmap map is the base. The oldest steps are dropped once the steps'
 * bitmaps pass the byte budget given to {@link #setMaxBytes(long)}.
 */
public class AcceleratedHistoryManager implements HistoryManager {

    private static final int BASE_KEY = 0;

    private Bitmap target;
    private Canvas targetCanvas;
    private Bitmap base;
    private final Canvas baseCanvas = new Canvas();
    private final Paint replacePaint = new Paint();
    private ArrayDeque<Integer> undoStack = new ArrayDeque<>();
    private ArrayDeque<Integer> redoStack = new ArrayDeque<>();
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final SparseArray<Rect> rects = new SparseArray<>();
    private final RectF pendingRegion = new RectF();
    private int nextKey = BASE_KEY + 1;
    private long maxBytes = Long.MAX_VALUE;

    public AcceleratedHistoryManager() {
        replacePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void prepare() {
        pendingRegion.setEmpty();
    }

    @Override
    public void applyAction(HistoryAction action) {
        if (target == null) {
            return;
        }
        if (action == HistoryAction.RESTORE && base != null && !base.isRecycled()
                && base.getWidth() == target.getWidth() && base.getHeight() == target.getHeight()) {
            // A restored history carries its base: the bitmap shows that state again.
            targetCanvas.drawBitmap(base, 0, 0, replacePaint);
            return;
        }
        // CLEAR, REBASE, or a restore with nothing to restore: the bitmap as it is now starts an
        // empty history.
        clearSteps();
        if (base == null || base.isRecycled() || base.getWidth() != target.getWidth()
                || base.getHeight() != target.getHeight()) {
            base = target.copy(Bitmap.Config.ARGB_8888, true);
            bitmaps.put(BASE_KEY, base);
        } else {
            baseCanvas.setBitmap(base);
            baseCanvas.drawBitmap(target, 0, 0, replacePaint);
        }
    }

    /** The byte budget for the steps' bitmaps. */
    @Override
    public void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
        trim();
    }

    @Override
    public HistorySnapshot getSnapshot() {
        HistorySnapshot snapshot = new HistorySnapshot();
        snapshot.copyFrom(undoStack, redoStack, bitmaps);
        return snapshot;
    }

    @Override
    public void restoreSnapshot(HistorySnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        undoStack = new ArrayDeque<>(snapshot.undoStack);
        redoStack = new ArrayDeque<>(snapshot.redoStack);
        bitmaps = snapshot.bitmaps.clone();
        base = bitmaps.get(BASE_KEY);
    }

    @Override
    public void setTarget(Bitmap canvasBitmap, Canvas canvas) {
        target = canvasBitmap;
        targetCanvas = canvas;
    }

    @Override
    public void setDirtyRegion(float dirtyLeft, float dirtyTop, float dirtyRight, float dirtyBottom) {
        pendingRegion.union(dirtyLeft, dirtyTop, dirtyRight, dirtyBottom);
    }

    @Override
    public boolean isEmpty() {
        return undoStack.isEmpty();
    }

    /**
     * Closes the step opened by {@link #prepare()}: the base's pixels under the region painted
     * since are kept for undo, and the base catches up with the bitmap.
     */
    @Override
    public void increaseDepth() {
        if (target == null || base == null) {
            return;
        }
        Rect rect = new Rect();
        pendingRegion.roundOut(rect);
        pendingRegion.setEmpty();
        if (!rect.intersect(0, 0, target.getWidth(), target.getHeight())) {
            return;
        }
        Bitmap before = Bitmap.createBitmap(base, rect.left, rect.top, rect.width(), rect.height());
        if (before == base) {
            before = base.copy(Bitmap.Config.ARGB_8888, true);
        }
        copyRect(target, base, rect);

        for (Integer key : redoStack) {
            drop(key);
        }
        redoStack.clear();
        int key = nextKey++;
        bitmaps.put(key, before);
        rects.put(key, rect);
        undoStack.push(key);
        trim();
    }

    /** Redo: the last undone step is painted again; returns its rect, or null with none. */
    @Override
    public Rect redo() {
        return swap(redoStack, undoStack);
    }

    /** Undo: the last step's pixels are put back; returns its rect, or null with none. */
    @Override
    public Rect undo() {
        return swap(undoStack, redoStack);
    }

    @Override
    public boolean hasHistory() {
        return !undoStack.isEmpty() || !redoStack.isEmpty();
    }

    /** Whether there is a step to redo. */
    @Override
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    @Override
    public void release() {
        clearSteps();
        if (base != null) {
            base.recycle();
            base = null;
        }
        bitmaps.clear();
        baseCanvas.setBitmap(null);
    }

    private Rect swap(ArrayDeque<Integer> from, ArrayDeque<Integer> to) {
        if (from.isEmpty() || target == null) {
            return null;
        }
        int key = from.pop();
        Rect rect = rects.get(key);
        Bitmap stored = bitmaps.get(key);
        Bitmap current = Bitmap.createBitmap(target, rect.left, rect.top, rect.width(), rect.height());
        if (current == target) {
            current = target.copy(Bitmap.Config.ARGB_8888, true);
        }
        targetCanvas.drawBitmap(stored, rect.left, rect.top, replacePaint);
        baseCanvas.setBitmap(base);
        baseCanvas.drawBitmap(stored, rect.left, rect.top, replacePaint);
        stored.recycle();
        bitmaps.put(key, current);
        to.push(key);
        return new Rect(rect);
    }

    private void copyRect(Bitmap from, Bitmap to, Rect rect) {
        baseCanvas.setBitmap(to);
        baseCanvas.save();
        baseCanvas.clipRect(rect);
        baseCanvas.drawBitmap(from, 0, 0, replacePaint);
        baseCanvas.restore();
    }

    /** Drops the oldest undo steps while the steps' bitmaps take more than the budget. */
    private void trim() {
        long bytes = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.keyAt(i) != BASE_KEY) {
                bytes += bitmaps.valueAt(i).getByteCount();
            }
        }
        while (bytes > maxBytes && !undoStack.isEmpty()) {
            int oldest = undoStack.removeLast();
            bytes -= bitmaps.get(oldest).getByteCount();
            drop(oldest);
        }
    }

    private void drop(int key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmaps.remove(key);
        rects.remove(key);
    }

    private void clearSteps() {
        for (Integer key : undoStack) {
            drop(key);
        }
        for (Integer key : redoStack) {
            drop(key);
        }
        undoStack.clear();
        redoStack.clear();
    }
}
