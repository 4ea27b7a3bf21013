package com.fennolor.colorfit.mandala.coloring.book.create;

import android.graphics.Path;

/**
 * A plain mutable holder. With the no-arg constructor, path is null and color is 0.
 */
public class ColoredPath {

    public Path path;
    public int color;
    public boolean filled;
    public boolean selected;
    public float strokeWidth;

    public ColoredPath() {

    }

    public ColoredPath(Path path, int color, boolean filled, boolean selected, float strokeWidth) {
        this.path = path;
        this.color = color;
        this.filled = filled;
        this.selected = selected;
        this.strokeWidth = strokeWidth;
    }
}
