package com.ixtafen.trace;

import android.graphics.Bitmap;

import com.ixtafen.trace.Objects.path;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap to vector outlines, in the manner of potrace. The bitmap is split into light pixels (the
 * areas of a line drawing) and dark ones (its lines); every light area, and every dark hole in
 * one, is outlined along the pixel edges (light areas 4-connected, so a diagonal line still parts
 * them); specks are dropped; each outline is simplified to a polygon and smoothed into Bézier
 * curves. saveSVG writes them as potrace's SVG does: coordinates in tenths of a pixel with y
 * pointing up, one path element per light area with its holes, filled white (to be drawn over
 * black). The last trace is kept until clearState.
 */
public final class Trace {

    /** Outlines enclosing at most this many pixels are dropped. */
    static final int TURD_SIZE = 2;
    /** Corners may lie this far (pixels) from the simplified outline. */
    static final double TOLERANCE = 1.0;
    /** A vertex turning more sharply than this (the cosine of 75°) stays a corner. */
    static final double CORNER_COS = Math.cos(Math.toRadians(75));

    private static path pathlist;

    private Trace() {
    }

    /** Traces the bitmap and keeps the result for saveSVG. Returns the first path, or null when there is none. */
    public static synchronized path traceImage(Bitmap bitmap) {
        clearState();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] light = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            light[i] = isLight(pixels[i]);
        }
        pathlist = decompose(light, w, h);
        return pathlist;
    }

    /** Writes the last trace of a w × h bitmap as SVG. False when the file cannot be written. */
    public static synchronized boolean saveSVG(String filename, int w, int h) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8")) {
            out.write("<?xml version=\"1.0\" standalone=\"no\"?>\n"
                    + "<svg version=\"1.0\" xmlns=\"http://www.w3.org/2000/svg\"\n"
                    + " width=\"" + w + ".000000pt\" height=\"" + h + ".000000pt\" viewBox=\"0 0 " + w + ".000000 " + h + ".000000\"\n"
                    + " preserveAspectRatio=\"xMidYMid meet\">\n"
                    + "<g transform=\"translate(0.000000," + h + ".000000) scale(0.100000,-0.100000)\"\n"
                    + "fill=\"#ffffff\" stroke=\"none\">\n");
            for (path p = pathlist; p != null; p = p.next) {
                if (p.sign != '+') {
                    continue;
                }
                StringBuilder d = new StringBuilder();
                appendCurve(d, p, h, false);
                for (path hole = p.childlist; hole != null; hole = hole.sibling) {
                    appendCurve(d, hole, h, true);
                }
                out.write("<path d=\"" + d + "\"/>\n");
            }
            out.write("</g>\n</svg>\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static synchronized void clearState() {
        pathlist = null;
    }

    /** Whether the colour, laid over white, is at least half bright. */
    static boolean isLight(int color) {
        int alpha = color >>> 24;
        int luminance = (299 * (color >> 16 & 0xff) + 587 * (color >> 8 & 0xff) + 114 * (color & 0xff)) / 1000;
        return 255 - alpha * (255 - luminance) / 255 >= 128;
    }

    /**
     * Finds the outlines top to bottom. Each outline found has its inside inverted in a working
     * copy, so what is left lit is the holes, found next as '-' outlines of the areas they lie in.
     */
    static path decompose(boolean[] light, int w, int h) {
        boolean[] work = light.clone();
        List<path> outlines = new ArrayList<>();
        path head = null;
        path tail = null;
        for (int i = 0; i < work.length; i++) {
            if (!work[i]) {
                continue;
            }
            int x0 = i % w;
            int y0 = i / w;
            path p = findPath(work, w, h, x0, y0);
            p.sign = light[i] ? '+' : '-';
            xorPath(work, w, p, x0);
            if (p.area <= TURD_SIZE) {
                continue;
            }
            if (p.sign == '-') {
                path parent = innermost(outlines, x0 + 0.5, y0 + 0.5);
                if (parent == null) {
                    continue;
                }
                p.sibling = parent.childlist;
                parent.childlist = p;
            } else {
                outlines.add(p);
            }
            simplify(p);
            if (head == null) {
                head = p;
            } else {
                tail.next = p;
            }
            tail = p;
        }
        return head;
    }

    private static boolean lit(boolean[] work, int w, int h, int x, int y) {
        return x >= 0 && y >= 0 && x < w && y < h && work[y * w + x];
    }

    /**
     * Walks the pixel edges around the lit area whose top-left pixel is (x0, y0), keeping the area
     * on the right: clockwise on screen.
     */
    static path findPath(boolean[] work, int w, int h, int x0, int y0) {
        int[] xs = new int[16];
        int[] ys = new int[16];
        int n = 0;
        xs[n] = x0;
        ys[n++] = y0;
        int x = x0;
        int y = y0;
        int dx = 1;
        int dy = 0;
        int area = 0;
        path p = new path();
        p.minX = p.maxX = x0;
        p.minY = p.maxY = y0;
        while (true) {
            x += dx;
            y += dy;
            area += x * dy;
            if (x == x0 && y == y0) {
                break;
            }
            // The two pixels ahead, to the right and to the left of the way.
            boolean right = lit(work, w, h, x + Math.floorDiv(dx - dy - 1, 2), y + Math.floorDiv(dy + dx - 1, 2));
            boolean left = lit(work, w, h, x + Math.floorDiv(dx + dy - 1, 2), y + Math.floorDiv(dy - dx - 1, 2));
            int ndx = dx;
            int ndy = dy;
            if (!right) {
                ndx = -dy;
                ndy = dx;
            } else if (left) {
                ndx = dy;
                ndy = -dx;
            }
            if (ndx != dx || ndy != dy) {
                if (n == xs.length) {
                    xs = java.util.Arrays.copyOf(xs, n * 2);
                    ys = java.util.Arrays.copyOf(ys, n * 2);
                }
                xs[n] = x;
                ys[n++] = y;
                p.minX = Math.min(p.minX, x);
                p.maxX = Math.max(p.maxX, x);
                p.minY = Math.min(p.minY, y);
                p.maxY = Math.max(p.maxY, y);
                dx = ndx;
                dy = ndy;
            }
        }
        p.x = java.util.Arrays.copyOf(xs, n);
        p.y = java.util.Arrays.copyOf(ys, n);
        p.area = area;
        return p;
    }

    /** Inverts the pixels inside the outline: each vertical edge flips its row between it and xref. */
    static void xorPath(boolean[] work, int w, path p, int xref) {
        int n = p.x.length;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            if (p.x[i] != p.x[j]) {
                continue;
            }
            int from = Math.min(p.x[i], xref);
            int to = Math.max(p.x[i], xref);
            for (int row = Math.min(p.y[i], p.y[j]); row < Math.max(p.y[i], p.y[j]); row++) {
                for (int c = from; c < to; c++) {
                    work[row * w + c] = !work[row * w + c];
                }
            }
        }
    }

    /** The smallest outline holding the point, or null. */
    static path innermost(List<path> outlines, double px, double py) {
        path best = null;
        for (path p : outlines) {
            if (px < p.minX || px > p.maxX || py < p.minY || py > p.maxY || (best != null && p.area >= best.area)) {
                continue;
            }
            boolean inside = false;
            int n = p.x.length;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                if ((p.y[i] > py) != (p.y[j] > py)
                        && px < p.x[j] + (double) (p.x[i] - p.x[j]) * (py - p.y[j]) / (p.y[i] - p.y[j])) {
                    inside = !inside;
                }
            }
            if (inside) {
                best = p;
            }
        }
        return best;
    }

    /** Douglas-Peucker on the closed outline, split at its first corner and the corner farthest from it. */
    static void simplify(path p) {
        int n = p.x.length;
        boolean[] keep = new boolean[n];
        int far = 0;
        double farthest = -1;
        for (int i = 1; i < n; i++) {
            double d = Math.hypot(p.x[i] - p.x[0], p.y[i] - p.y[0]);
            if (d > farthest) {
                farthest = d;
                far = i;
            }
        }
        keep[0] = true;
        keep[far] = true;
        reduce(p, keep, 0, far);
        reduce(p, keep, far, n);
        int count = 0;
        for (boolean k : keep) {
            count += k ? 1 : 0;
        }
        if (count < 3) {
            java.util.Arrays.fill(keep, true);
            count = n;
        }
        p.vx = new double[count];
        p.vy = new double[count];
        for (int i = 0, k = 0; i < n; i++) {
            if (keep[i]) {
                p.vx[k] = p.x[i];
                p.vy[k++] = p.y[i];
            }
        }
    }

    /** Keeps the corner between a and b (b may be n, meaning corner 0) farthest from their chord, if beyond the tolerance, and so on. */
    private static void reduce(path p, boolean[] keep, int a, int b) {
        int n = p.x.length;
        if (b - a < 2) {
            return;
        }
        double ax = p.x[a];
        double ay = p.y[a];
        double bx = p.x[b % n];
        double by = p.y[b % n];
        int worst = -1;
        double max = TOLERANCE;
        for (int i = a + 1; i < b; i++) {
            double d = distance(p.x[i], p.y[i], ax, ay, bx, by);
            if (d > max) {
                max = d;
                worst = i;
            }
        }
        if (worst >= 0) {
            keep[worst] = true;
            reduce(p, keep, a, worst);
            reduce(p, keep, worst, b);
        }
    }

    private static double distance(double px, double py, double ax, double ay, double bx, double by) {
        double vx = bx - ax;
        double vy = by - ay;
        double len2 = vx * vx + vy * vy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * vx + (py - ay) * vy) / len2));
        return Math.hypot(px - ax - t * vx, py - ay - t * vy);
    }

    /**
     * Appends the polygon as a closed curve through the middles of its sides: smooth vertices
     * become cubic curves (the quadratic with the vertex as control), sharp ones stay corners.
     * Holes go the other way round, so they stay open under the nonzero fill rule.
     */
    private static void appendCurve(StringBuilder d, path p, int h, boolean reverse) {
        int n = p.vx.length;
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            int k = reverse ? n - 1 - i : i;
            xs[i] = p.vx[k];
            ys[i] = p.vy[k];
        }
        double mx = (xs[n - 1] + xs[0]) / 2;
        double my = (ys[n - 1] + ys[0]) / 2;
        d.append('M');
        point(d, mx, my, h);
        for (int i = 0; i < n; i++) {
            int prev = (i + n - 1) % n;
            int next = (i + 1) % n;
            double inX = xs[i] - xs[prev];
            double inY = ys[i] - ys[prev];
            double outX = xs[next] - xs[i];
            double outY = ys[next] - ys[i];
            double cos = (inX * outX + inY * outY) / (Math.hypot(inX, inY) * Math.hypot(outX, outY));
            double nx = (xs[i] + xs[next]) / 2;
            double ny = (ys[i] + ys[next]) / 2;
            if (cos < CORNER_COS) {
                d.append('L');
                point(d, xs[i], ys[i], h);
                d.append('L');
                point(d, nx, ny, h);
            } else {
                d.append('C');
                point(d, mx + 2 * (xs[i] - mx) / 3, my + 2 * (ys[i] - my) / 3, h);
                d.append(' ');
                point(d, nx + 2 * (xs[i] - nx) / 3, ny + 2 * (ys[i] - ny) / 3, h);
                d.append(' ');
                point(d, nx, ny, h);
            }
            mx = nx;
            my = ny;
        }
        d.append('z');
    }

    /** A point in tenths of a pixel, y up from the bottom edge. */
    private static void point(StringBuilder d, double x, double y, int h) {
        d.append(Math.round(x * 10)).append(' ').append(Math.round((h - y) * 10));
    }
}
