package com.fennolor.colorfit.mandala.coloring.book.create;

import android.graphics.Path;

/**
 * One stroke of the drawing with the symmetry it was drawn with. With the no-arg constructor, path
 * is null and sectorCount is 0.
 */
public class ColoredPath {

    public Path path;
    public int sectorCount;
    public boolean symmetric;
    public boolean eraser;
    public float strokeWidth;

    public ColoredPath() {

    }

    public ColoredPath(Path path, int sectorCount, boolean symmetric, boolean eraser, float strokeWidth) {
        this.path = path;
        this.sectorCount = sectorCount;
        this.symmetric = symmetric;
        this.eraser = eraser;
        this.strokeWidth = strokeWidth;
    }
}
