package com.ixtafen.trace;

/**
 * The tracer's data. Coordinates are pixel corners of the traced bitmap: x to the right, y down,
 * (0, 0) its top-left corner.
 */
public final class Objects {

    private Objects() {
    }

    /**
     * One closed outline. Light areas of the bitmap are outlined as '+' paths; a dark area inside
     * one is a '-' path (a hole), listed under the outline that holds it. Paths form a list through
     * {@link #next} in the order found, top to bottom.
     */
    public static class path {
        /** Pixels enclosed by this outline alone (holes not subtracted). */
        public int area;
        /** '+' for the outline of a light area, '-' for a hole in one. */
        public char sign;
        /** The outline's corners where it changes direction, in tracing order. */
        public int[] x;
        public int[] y;
        /** The outline simplified to a polygon within the trace tolerance. */
        public double[] vx;
        public double[] vy;
        /** Bounding box of the outline. */
        public int minX, minY, maxX, maxY;
        /** The next path found. */
        public path next;
        /** For a '+' path: the first hole directly inside it; holes chain through sibling. */
        public path childlist;
        public path sibling;
    }
}
