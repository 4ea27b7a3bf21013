/*
 * Draws a square outline with a two-pixel speck inside and runs BitmapBlender over it, with a
 * canvas on a white index bitmap. It checks that the areas outside and inside the square get
 * different opaque colours. Line pixels must take the colour of the region beside them, and the
 * speck must take the colour of the region around it.
 */
package app.drawing.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The region index made from line art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBlenderTest {

    @Test
    public void enclosedAreasGetOwnColoursAndLinesTakeTheirNeighbours() {
        // a black square outline (x/y 20..22 and 77..79) on transparent, with a 2 px speck inside
        Bitmap lines = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // A 3 px stroke centred on 21 and 78 covers pixels 20..22 and 77..79. So (20,50) lies on
        // the outer edge of the line and (22,50) on its inner edge.
        new Canvas(lines).drawRect(21, 21, 78, 78, paint);
        lines.setPixel(50, 50, Color.BLACK);
        lines.setPixel(51, 50, Color.BLACK);

        Bitmap index = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        index.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(index);
        BitmapBlender blender = new BitmapBlender(lines, canvas, null);
        blender.blend();
        canvas.setBitmap(null);
        blender.apply(index);

        int outside = index.getPixel(5, 5);
        int inside = index.getPixel(40, 40);
        assertNotEquals(outside, inside);
        // Full alpha on both sides shows that no transparent pixel of the line art is left in the
        // index.
        assertEquals(0xff, Color.alpha(outside));
        assertEquals(0xff, Color.alpha(inside));
        // line pixels go to the nearer side; the speck is filled as a gap
        assertEquals(outside, index.getPixel(20, 50));
        assertEquals(inside, index.getPixel(22, 50));
        assertEquals(inside, index.getPixel(50, 50));
        // (99,99) lies beyond the square like (5,5), so both ends of the outer area share one
        // colour.
        assertEquals(outside, index.getPixel(99, 99));
    }
}
