package com.ixtafen.paintboard;

import android.graphics.Matrix;

import java.util.Arrays;

/**
 * Turns a touch path into a stroke in bitmap coordinates (through the given view-to-bitmap matrix,
 * read at each event) and lets the stroke be sampled at any distance along it.
 */
public abstract class StrokeTracker extends MotionTracker {

    private final Matrix inverseMatrix;
    private final float[] point = new float[2];
    private float[] xs = new float[64];
    private float[] ys = new float[64];
    /** Path length from the start to each vertex. */
    private float[] lengths = new float[64];
    /** Length of the segment ending at each vertex: the distance moved between two events. */
    private float[] speeds = new float[64];
    private int count;

    public StrokeTracker(Matrix inverseMatrix) {
        this.inverseMatrix = inverseMatrix;
    }

    protected abstract void onStrokeStart(float x, float y);

    protected abstract void onStrokeMove(float x, float y, float pressure);

    protected abstract void onStrokeEnd();

    @Override
    protected void onDown(float x, float y, float pressure) {
        count = 0;
        map(x, y);
        add(point[0], point[1]);
        onStrokeStart(point[0], point[1]);
    }

    @Override
    protected void onMove(float x, float y, float pressure) {
        map(x, y);
        add(point[0], point[1]);
        onStrokeMove(point[0], point[1], pressure);
    }

    @Override
    protected void onUp() {
        onStrokeEnd();
    }

    /**
     * Writes the point at the given distance along the stroke and the speed there into
     * sample[0..2]; false once the distance lies past the stroke's end.
     */
    protected boolean nextSample(float distance, float[] sample) {
        if (count == 0 || !(distance <= lengths[count - 1])) {
            return false;
        }
        int i = 1;
        while (i < count && lengths[i] < distance) {
            i++;
        }
        if (i == count) {
            sample[0] = xs[count - 1];
            sample[1] = ys[count - 1];
            sample[2] = speeds[count - 1];
            return true;
        }
        float segment = lengths[i] - lengths[i - 1];
        float t = segment > 0 ? (distance - lengths[i - 1]) / segment : 0;
        sample[0] = xs[i - 1] + (xs[i] - xs[i - 1]) * t;
        sample[1] = ys[i - 1] + (ys[i] - ys[i - 1]) * t;
        sample[2] = speeds[i];
        return true;
    }

    private void map(float x, float y) {
        point[0] = x;
        point[1] = y;
        inverseMatrix.mapPoints(point);
    }

    private void add(float x, float y) {
        if (count == xs.length) {
            xs = Arrays.copyOf(xs, count * 2);
            ys = Arrays.copyOf(ys, count * 2);
            lengths = Arrays.copyOf(lengths, count * 2);
            speeds = Arrays.copyOf(speeds, count * 2);
        }
        float step = count == 0 ? 0 : (float) Math.hypot(x - xs[count - 1], y - ys[count - 1]);
        xs[count] = x;
        ys[count] = y;
        lengths[count] = count == 0 ? 0 : lengths[count - 1] + step;
        speeds[count] = step;
        count++;
    }
}
