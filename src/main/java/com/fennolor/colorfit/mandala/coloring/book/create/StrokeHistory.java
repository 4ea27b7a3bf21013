package com.fennolor.colorfit.mandala.coloring.book.create;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of a DrawView, for undo and redo. The first {@code position} strokes are on the
 * committed layer; the rest were undone and can be redone until a new stroke is added. Undo and
 * redo redraw the committed layer by replaying the strokes on it, each with its own symmetry.
 */
class StrokeHistory {

    private final DrawView view;
    private final List<ColoredPath> strokes = new ArrayList<>();
    private int position;

    StrokeHistory(DrawView view) {
        this.view = view;
    }

    /** Records a stroke the view has already merged into its committed layer; drops the undone ones. */
    void add(ColoredPath stroke) {
        strokes.subList(position, strokes.size()).clear();
        strokes.add(stroke);
        position++;
    }

    boolean canUndo() {
        return position > 0;
    }

    boolean canRedo() {
        return position < strokes.size();
    }

    void undo() {
        position--;
        redraw();
    }

    void redo() {
        position++;
        redraw();
    }

    /** Forgets every stroke and empties the drawing. */
    void clear() {
        strokes.clear();
        position = 0;
        redraw();
    }

    /** True when anything has been drawn since the drawing was last empty. */
    boolean hasChanges() {
        return !strokes.isEmpty();
    }

    /** Replays the strokes that are not undone, as the view commits a finished stroke. */
    private void redraw() {
        view.committedBitmap.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < position; i++) {
            ColoredPath stroke = strokes.get(i);
            view.drawStroke(stroke.path, view.strokeBitmap, stroke.sectorCount, stroke.symmetric, stroke.strokeWidth, stroke.eraser);
            view.canvas.setBitmap(view.committedBitmap);
            view.canvas.drawBitmap(view.strokeBitmap, 0, 0, null);
        }
        view.strokeBitmap.eraseColor(Color.TRANSPARENT);
        view.canvas.setBitmap(view.strokeBitmap);
        view.invalidate();
    }
}
