package app.drawing.fill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Turns line art into a region index for colouring: every area the lines enclose gets its own
 * opaque colour, and the gaps (the line pixels, and specks smaller than {@link #MIN_AREA}) take
 * the colour of the nearest area, so filling one index colour also covers the lines around it.
 * Lines are the source's dark pixels that are at least half opaque.
 * <p>
 * prepare finds the areas and the gap colours; blend does that and draws the areas through the
 * canvas; apply writes the gap colours into a bitmap; fillGap draws the areas and applies the gaps.
 */
public class BitmapBlender {

    public interface Listener {
        /** Part of the canvas has been drawn. */
        void onUpdate(Rect rect);
    }

    /** Areas of fewer pixels are treated as gaps. */
    private static final int MIN_AREA = 16;
    /** The listener hears of the drawing once per band of this many rows. */
    private static final int BAND_ROWS = 32;

    private final Bitmap source;
    private final Canvas canvas;
    private final Listener listener;
    private int width, height;
    /** Per pixel: the area number, 0 for a gap. */
    private int[] labels;
    /** Per pixel: the area number a gap takes, or 0 where no area reaches it. */
    private int[] gapLabels;

    public BitmapBlender(Bitmap source, Canvas canvas, Listener listener) {
        this.source = source;
        this.canvas = canvas;
        this.listener = listener;
    }

    /** The opaque index colour of an area; distinct for every area number below 2^24. */
    static int colorOf(int label) {
        return 0xff000000 | (label * 0x9e3779) & 0xffffff;
    }

    public void prepare() {
        width = source.getWidth();
        height = source.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        labels = new int[size];
        int[] queue = new int[size];
        boolean[] line = new boolean[size];
        for (int i = 0; i < size; i++) {
            int p = pixels[i];
            int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            line[i] = Color.alpha(p) >= 0x80 && luminance < 0x80;
        }

        // Areas: 4-connected runs of non-line pixels; specks go back to the gaps.
        int next = 1;
        for (int start = 0; start < size; start++) {
            if (line[start] || labels[start] != 0) {
                continue;
            }
            int label = next++;
            int head = 0, tail = 0;
            queue[tail++] = start;
            labels[start] = label;
            while (head < tail) {
                int i = queue[head++];
                int x = i % width;
                if (x > 0 && !line[i - 1] && labels[i - 1] == 0) { labels[i - 1] = label; queue[tail++] = i - 1; }
                if (x < width - 1 && !line[i + 1] && labels[i + 1] == 0) { labels[i + 1] = label; queue[tail++] = i + 1; }
                if (i >= width && !line[i - width] && labels[i - width] == 0) { labels[i - width] = label; queue[tail++] = i - width; }
                if (i < size - width && !line[i + width] && labels[i + width] == 0) { labels[i + width] = label; queue[tail++] = i + width; }
            }
            if (tail < MIN_AREA) {
                for (int k = 0; k < tail; k++) {
                    labels[queue[k]] = -1;
                }
            }
        }
        for (int i = 0; i < size; i++) {
            if (labels[i] < 0) {
                labels[i] = 0;
            }
        }

        // Gaps: grown into from the areas around them, one pixel ring at a time.
        gapLabels = labels.clone();
        int head = 0, tail = 0;
        for (int i = 0; i < size; i++) {
            if (labels[i] != 0) {
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int label = gapLabels[i];
            int x = i % width;
            if (x > 0 && gapLabels[i - 1] == 0) { gapLabels[i - 1] = label; queue[tail++] = i - 1; }
            if (x < width - 1 && gapLabels[i + 1] == 0) { gapLabels[i + 1] = label; queue[tail++] = i + 1; }
            if (i >= width && gapLabels[i - width] == 0) { gapLabels[i - width] = label; queue[tail++] = i - width; }
            if (i < size - width && gapLabels[i + width] == 0) { gapLabels[i + width] = label; queue[tail++] = i + width; }
        }
    }

    /** Finds the areas and draws each in its colour through the canvas; the gaps are left as they are. */
    public void blend() {
        prepare();
        drawAreas();
    }

    /** Writes the gap pixels into the bitmap, which must have the source's size. Call after prepare. */
    public void apply(Bitmap bitmap) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (labels[i] == 0 && gapLabels[i] != 0) {
                pixels[i] = colorOf(gapLabels[i]);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Draws the areas through the canvas, which is set on the bitmap, then fills its gaps. Call after prepare. */
    public void fillGap(Bitmap bitmap) {
        drawAreas();
        apply(bitmap);
    }

    private void drawAreas() {
        Paint paint = new Paint();
        int bandStart = 0;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; ) {
                int label = labels[row + x];
                int end = x + 1;
                while (end < width && labels[row + end] == label) {
                    end++;
                }
                if (label != 0) {
                    paint.setColor(colorOf(label));
                    canvas.drawRect(x, y, end, y + 1, paint);
                }
                x = end;
            }
            if (listener != null && (y + 1 - bandStart == BAND_ROWS || y == height - 1)) {
                listener.onUpdate(new Rect(0, bandStart, width, y + 1));
                bandStart = y + 1;
            }
        }
    }
}
