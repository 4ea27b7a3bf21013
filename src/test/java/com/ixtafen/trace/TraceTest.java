/*
 * Traces a small black-and-white bitmap with Trace and checks the linked list of paths it returns.
 * It saves the result as SVG with Trace.saveSVG, renders that file over a black canvas and
 * compares lightness with the drawing pixel by pixel. saveSVG gets only a file path and a size, so
 * the test relies on it writing the trace just made. Native graphics mode is needed so Canvas
 * drawing and getPixel give real pixel values.
 */
package com.ixtafen.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.caverock.androidsvg.SVG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

/** A traced line drawing, saved as SVG and drawn over black, gives the drawing back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TraceTest {

    @Test
    public void tracedSvgRedrawsTheDrawingWithoutSpecks() throws Exception {
        // A dark frame on white, a dark square inside it, and a one-pixel speck outside.
        Bitmap drawing = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(drawing);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // Black 8..52 with white 12..48 cut out leaves a 4-pixel frame. The black 24..36 square
        // then sits inside the white area.
        canvas.drawRect(8, 8, 52, 52, black);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(12, 12, 48, 48, white);
        canvas.drawRect(24, 24, 36, 36, black);
        drawing.setPixel(4, 56, Color.BLACK);

        Objects.path first = Trace.traceImage(drawing);
        assertNotNull(first);
        int outlines = 0;
        // The list is walked through next. Only paths with sign '+' are counted, and each of those
        // must carry a childlist.
        for (Objects.path p = first; p != null; p = p.next) {
            if (p.sign == '+') {
                outlines++;
                assertNotNull("each white area has its hole", p.childlist);
            }
        }
        assertEquals(2, outlines);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trace.svg");
        assertTrue(Trace.saveSVG(file.getPath(), 60, 60));
        SVG svg = SVG.getFromInputStream(new FileInputStream(file));
        svg.setDocumentWidth(60);
        svg.setDocumentHeight(60);
        Bitmap drawn = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas target = new Canvas(drawn);
        // On a black background, any area the SVG does not paint reads as dark. So every light
        // pixel in the drawing has to come from a filled SVG path.
        target.drawColor(Color.BLACK);
        svg.renderToCanvas(target);

        int wrong = 0;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                if (Trace.isLight(drawing.getPixel(x, y)) != Trace.isLight(drawn.getPixel(x, y))) {
                    wrong++;
                }
            }
        }
        assertTrue("the speck is dropped", Trace.isLight(drawn.getPixel(4, 56)));
        // The tolerance is 1 + 3600 / 100 = 37 mismatched pixels out of 3600, about one percent.
        // The speck check above shows that this single dark pixel comes back light.
        assertTrue(wrong + " pixels differ", wrong <= 1 + 60 * 60 / 100);
    }
}
