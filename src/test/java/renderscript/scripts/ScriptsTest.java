/*
 * Runs this package's fill, bounds, clip, sketch and blur scripts on small Robolectric bitmaps and
 * checks the pixels, rectangles and counts they leave. Each test wraps Bitmaps in Allocations of
 * the shared RenderScript context, sets the script's values, runs it, and copies the target
 * Allocation back into its Bitmap before reading pixels. Bounds and counters come back through
 * unsigned 32-bit Allocations that are read with copyTo into int arrays.
 */
package renderscript.scripts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Short4;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scripts driven the way FloodFillRenderer, PaintBoard, MandalaGenerator and DrawActivity do. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTest {
    private final RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());

    /** An 8x6 index: blue, with a red block over x 2-4, y 1-3. */
    private static Bitmap index() {
        // The red block is 3 columns by 3 rows, so it covers 9 of the 48 pixels. That gives the
        // expected rectangle {2, 1, 4, 3} and the white count 48 - 9 below.
        Bitmap index = bitmap(8, 6, Color.BLUE);
        for (int y = 1; y <= 3; y++) {
            for (int x = 2; x <= 4; x++) {
                index.setPixel(x, y, Color.RED);
            }
        }
        return index;
    }

    private static Bitmap bitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Allocation u32(int count) {
        return Allocation.createSized(rs, Element.U32(rs), count);
    }

    private static Short4 rgba(int c) {
        // Splits a packed colour into red, green, blue and alpha order, each 0-255: Color.GREEN
        // gives (0, 255, 0, 255).
        return new Short4((short) Color.red(c), (short) Color.green(c), (short) Color.blue(c), (short) Color.alpha(c));
    }

    private FillScript fillScript(Allocation bounds, int mode, int seed) {
        FillScript fill = new FillScript(rs);
        fill.setBoundsAllocation(bounds);
        fill.setMode(mode);
        // finish() comes after the bounds Allocation and mode are set and before the seed colour.
        // The seed is the first of four red, green and blue slots, with the other three left at 0
        // and limit 1.
        fill.finish();
        fill.setReds(new short[]{(short) Color.red(seed), 0, 0, 0});
        fill.setGreens(new short[]{(short) Color.green(seed), 0, 0, 0});
        fill.setBlues(new short[]{(short) Color.blue(seed), 0, 0, 0});
        fill.setLimit(1);
        return fill;
    }

    /** FloodFillRenderer.fillColor for a tap (start colour = chosen one), then isWhiteEnough's count. */
    @Test
    public void flatFillRecoloursTheTappedColourReportsItsBoundsAndCountsWhite() {
        Bitmap index = index();
        Bitmap face = bitmap(8, 6, Color.WHITE);
        Allocation target = Allocation.createFromBitmap(rs, face);
        Allocation bounds = u32(4);
        FillScript fill = fillScript(bounds, 1, index.getPixel(3, 2));
        fill.fillVector(new Float2(3, 2), new Float2(3, 3));
        fill.setStartColor(rgba(Color.GREEN));
        // The assertions below expect plain GREEN on all nine red pixels, so in mode 1 this
        // transparent end colour does not show.
        fill.setEndColor(rgba(Color.argb(0, 255, 255, 255)));
        fill.applyRgba(Allocation.createFromBitmap(rs, index), target);
        target.copyTo(face);

        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 8; x++) {
                // Only pixels that are red in the index turn GREEN; all others keep the WHITE the
                // face started with.
                assertEquals(index.getPixel(x, y) == Color.RED ? Color.GREEN : Color.WHITE, face.getPixel(x, y));
            }
        }
        int[] rect = new int[4];
        fill.reset();
        bounds.copyTo(rect);
        // Read after reset(): the left, top, right and bottom of the red block, inclusive, so x
        // 2-4 and y 1-3.
        assertArrayEquals(new int[]{2, 1, 4, 3}, rect);

        WhiteTestScript white = new WhiteTestScript(rs);
        Allocation count = u32(1);
        white.setOutputAllocation(count);
        white.setWhiteCount(0);
        white.applyRgba(target);
        white.runTest();
        count.copyTo(rect);
        // 8 x 6 = 48 pixels, and 9 of them are now GREEN, which leaves 39 white; rect is reused
        // and only its first cell is read.
        assertEquals(48 - 9, rect[0]);
    }

    /** TintView.fillAt: the region's bounds by FindBounds, then a radial fill from the touch. */
    @Test
    public void radialFillBlendsFromTheTouchOutToTheRadius() {
        Bitmap index = index();
        Allocation source = Allocation.createFromBitmap(rs, index);
        FindBoundsScript edges = new FindBoundsScript(rs);
        Allocation edgeBounds = u32(4);
        edges.setBoundsAllocation(edgeBounds);
        edges.setRed((short) 255);
        edges.setGreen((short) 0);
        edges.setBlue((short) 0);
        // The bounds are read after findCenter, applyRgba over the index and findLowerBound, in
        // that order. They equal the red block's rectangle that FillScript reported in the first
        // test.
        edges.findCenter();
        edges.applyRgba(source);
        edges.findLowerBound();
        int[] rect = new int[4];
        edgeBounds.copyTo(rect);
        assertArrayEquals(new int[]{2, 1, 4, 3}, rect);

        Bitmap face = bitmap(8, 6, Color.TRANSPARENT);
        Allocation target = Allocation.createFromBitmap(rs, face);
        FillScript fill = fillScript(u32(4), 3, Color.RED);
        fill.fillVector(new Float2(2, 1), new Float2(4, 3));
        fill.setScale(2);
        fill.setStartColor(rgba(Color.BLACK));
        fill.setEndColor(rgba(Color.WHITE));
        fill.applyRgba(source, target);
        target.copyTo(face);

        assertEquals(Color.BLACK, face.getPixel(2, 1));
        // Along row 1 the blend is BLACK at the start point (2, 1), 128 grey one pixel right and
        // WHITE two pixels right; the far corner (4, 3) is WHITE too.
        assertEquals(Color.rgb(128, 128, 128), face.getPixel(3, 1));
        assertEquals(Color.WHITE, face.getPixel(4, 1));
        assertEquals(Color.WHITE, face.getPixel(4, 3));
        // (5, 1) is blue in the index, so the face keeps its TRANSPARENT pixel there.
        assertEquals(Color.TRANSPARENT, face.getPixel(5, 1));
    }

    /** PaintBoard.processRegion: a stamp keeps only what lies over the compare colour. */
    @Test
    public void clippedStampKeepsOnlyTheRegionUnderIt() {
        Bitmap index = index();
        ClearExceedRangeScript clip = new ClearExceedRangeScript(rs);
        clip.setIndexAllocation(Allocation.createFromBitmap(rs, index));
        clip.setIndexWidth(index.getWidth());
        clip.setIndexHeight(index.getHeight());
        clip.setCompareRed((short) 255);
        clip.setCompareGreen((short) 0);
        clip.setCompareBlue((short) 0);
        Bitmap stamp = bitmap(4, 4, Color.MAGENTA);
        Bitmap processed = bitmap(4, 4, Color.TRANSPARENT);
        Allocation out = Allocation.createFromBitmap(rs, processed);
        // Stamp pixel (x, y) lies over index pixel (x + 3, y). With the block at x 2-4 and y 1-3,
        // only stamp columns 0-1 and rows 1-3 fall on red, which is 6 of the 16 pixels.
        clip.setStampLeft(3);
        clip.setStampTop(0);
        clip.apply(Allocation.createFromBitmap(rs, stamp), out);
        out.copyTo(processed);

        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                // x + 3 is at least 3, so the block's left edge at x 2 never cuts in and only the
                // right edge x 4 is tested.
                boolean inRegion = x + 3 <= 4 && y >= 1 && y <= 3;
                assertEquals(inRegion ? Color.MAGENTA : Color.TRANSPARENT, processed.getPixel(x, y));
            }
        }
    }

    /** MandalaGenerator: the sketch step and the level filter; DrawActivity: the blur. */
    @Test
    public void sketchLevelAndBlurChangeThePixels() {
        Bitmap photo = bitmap(12, 12, Color.WHITE);
        for (int y = 4; y < 8; y++) {
            for (int x = 4; x < 8; x++) {
                photo.setPixel(x, y, Color.DKGRAY);
            }
        }
        Allocation source = Allocation.createFromBitmap(rs, photo);
        AdaptiveScript adaptive = new AdaptiveScript(rs);
        adaptive.setIterations(4);
        float[] coefficients = new float[25];
        Arrays.fill(coefficients, 1f / 25);
        adaptive.setCoefficients(coefficients);
        adaptive.setInputAllocation(source);
        adaptive.setWidth(12);
        adaptive.setHeight(12);
        Bitmap sketch = bitmap(12, 12, Color.TRANSPARENT);
        Allocation sketchAllocation = Allocation.createFromBitmap(rs, sketch);
        adaptive.apply(sketchAllocation);
        sketchAllocation.copyTo(sketch);
        // The square's corner (4, 4) comes out BLACK and the background corner (0, 0) stays WHITE.
        assertEquals(Color.BLACK, sketch.getPixel(4, 4));
        assertEquals(Color.WHITE, sketch.getPixel(0, 0));

        RsBlurScript blur = new RsBlurScript(rs);
        Allocation count = u32(1);
        blur.setCountAllocation(count);
        blur.setInvert(false);
        blur.setStrength(0.356f);
        Bitmap work = bitmap(12, 12, Color.TRANSPARENT);
        Allocation output = Allocation.createFromBitmap(rs, work);
        blur.prepare();
        blur.blur(source, output);
        output.copyTo(work);
        blur.flush();
        int[] counts = new int[1];
        count.copyTo(counts);
        // 16 equals the 4 x 4 dark square's pixel count; its pixel (5, 5) is drawn BLACK and the
        // white background is left TRANSPARENT.
        assertEquals(16, counts[0]);
        assertEquals(Color.BLACK, work.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, work.getPixel(0, 0));

        blur.setRadius(0.2f);
        Bitmap blurred = bitmap(12, 12, Color.TRANSPARENT);
        Allocation blurredAllocation = Allocation.createFromBitmap(rs, blurred);
        blur.prepare();
        blur.forEach(source, blurredAllocation);
        blurredAllocation.copyTo(blurred);
        assertEquals(Color.DKGRAY, blurred.getPixel(5, 5));
        // (3, 5) is one pixel left of the square, so a changed colour there shows the dark
        // spreading past the edge. The interior (5, 5) and the far corner (0, 0) keep their
        // colours.
        assertNotEquals(Color.WHITE, blurred.getPixel(3, 5));
        assertEquals(Color.WHITE, blurred.getPixel(0, 0));
    }
}
