/*
 * Builds PaintBoard instances over 100 px bitmaps and checks what a touch sequence leaves in the
 * foreground bitmap. Each board gets an index bitmap and a drawing bitmap, then a brush or fill
 * mode, and for strokes an identity matrix. touch then sends down, moves and up events. Two
 * further tests check Colorize values read from a parcel and how a brush with no mask images
 * prints.
 */
package com.ixtafen.paintboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Parcel;
import android.view.MotionEvent;

import com.ixtafen.common1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The painting board: brush strokes, playground fills, and the brush and colorize values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintBoardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void touch(PaintBoard board, float[]... points) {
        for (int i = 0; i < points.length; i++) {
            // The first point is a down event, the last is an up event and any in between are
            // moves. A two-point list is a tap with no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 16 ms per point.
            MotionEvent event = MotionEvent.obtain(0, i * 16, action, points[i][0], points[i][1], 0);
            board.onTouchEvent(event);
            // Each obtained event is recycled once the board has handled it.
            event.recycle();
        }
    }

    /** A playground board over one region; its index key is in the red channel. */
    private PaintBoard playground() {
        PaintBoard board = new PaintBoard(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.playGround, "true").build());
        // Every index pixel has the same key, so the whole board is one region.
        board.setIndexBitmap(bitmap(0xff800000));
        board.setBitmap(bitmap(Color.TRANSPARENT));
        return board;
    }

    @Test
    public void traceModeBrushDrawsAlongTheBackground() {
        PaintBoard board = new PaintBoard(context, null);
        board.setIndexBitmap(bitmap(Color.GRAY));
        board.setBitmap(bitmap(Color.TRANSPARENT));
        board.setDrawingBackgroundBitmap(bitmap(Color.WHITE));
        // Brush sizes are set up before loadBrushes reads the pen style.
        Brush.initSizes(context);
        Brush brush = Brush.loadBrushes(context, new int[]{R.style.Brush_Pen})[0];
        brush.traceMode = true;
        brush.autoStrokeCount = 1;
        brush.autoStrokeLength = 10;
        board.applyBrush(brush, false);
        board.setMatrix(new Matrix());

        touch(board, new float[]{50, 50}, new float[]{52, 50}, new float[]{54, 50});
        // Full alpha at the start point shows the trace-mode stroke reached the foreground bitmap.
        assertEquals(0xff, Color.alpha(board.getForegroundBitmap().getPixel(50, 50)));
    }

    @Test
    public void playgroundStrokeStartedOffTheIndexStillPaints() {
        PaintBoard board = playground();
        board.applyBrush(Brush.getBrushes(context)[1], false);
        board.setMatrix(new Matrix());
        // The stroke begins at x = 150, outside the 100 px index, then moves into it. Painting at
        // (50, 50) shows an off-index start does not cancel the stroke.
        touch(board, new float[]{150, 50}, new float[]{50, 50}, new float[]{50, 50});
        assertEquals(0xff, Color.alpha(board.getForegroundBitmap().getPixel(50, 50)));
    }

    @Test
    public void dragFillFollowsTheChosenTypeAfterATapFill() {
        PaintBoard board = playground();
        board.setFillType(2);
        board.setDrawingColor(Color.GREEN);
        board.setFill(true);
        // A tap at (10, 10) fills the single region, so (50, 50) turns green too.
        touch(board, new float[]{10, 10}, new float[]{10, 10});
        assertEquals(Color.GREEN, board.getForegroundBitmap().getPixel(50, 50));

        board.setFill(false);
        board.setDragFill(true);
        // getGradientColor returns the board's array, so writing into it sets the drag-fill end
        // colours.
        board.getGradientColor()[0] = Color.RED;
        board.getGradientColor()[1] = Color.BLUE;
        touch(board, new float[]{10, 50}, new float[]{90, 50}, new float[]{90, 50});
        assertEquals(Color.RED, board.getForegroundBitmap().getPixel(10, 50));
        // The drag runs from x 10 to 90, so its start pixel takes the first gradient colour and
        // its end pixel the second.
        assertEquals(Color.BLUE, board.getForegroundBitmap().getPixel(90, 50));
    }

    @Test
    public void colorizeMapsBrightnessToItsHue() {
        Parcel parcel = Parcel.obtain();
        // The four floats are read back in the order they were written; 120 is the hue.
        parcel.writeFloat(120f);
        parcel.writeFloat(1f);
        parcel.writeFloat(0.5f);
        parcel.writeFloat(0f);
        // Rewinding to position 0 is needed before CREATOR reads the floats.
        parcel.setDataPosition(0);
        Colorize colorize = Colorize.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // White maps to pure green, which is hue 120 in HSV, and black stays black.
        assertEquals(Color.GREEN, colorize.getColor(Color.WHITE));
        assertEquals(Color.BLACK, colorize.getColor(Color.BLACK));
    }

    @Test
    public void brushWithoutMaskImagesPrints() {
        Brush brush = Brush.loadBrushes(context, new int[]{R.style.Brush})[0];
        // The base Brush style defines no mask images, so the array is empty.
        assertEquals(0, brush.maskImageResIds.length);
        assertTrue(brush.toString().startsWith("Brush "));
    }
}
