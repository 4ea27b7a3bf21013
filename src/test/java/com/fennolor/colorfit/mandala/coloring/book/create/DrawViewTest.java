/*
 * Drives DrawView with synthetic touch strokes and reads its committed bitmap to check symmetry
 * copies and undo history. setUp sizes the view to 200 by 200, which puts the symmetry centre at
 * (100, 100), and registers a listener that fills the states map. stroke feeds one down event,
 * four moves and one up event. inked tests a single pixel's alpha. In the undo test each assertion
 * reads the bitmap and states left by the steps before it, so the order of its steps matters.
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumMap;

/** Symmetry copies and the undo history of the drawing canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    private DrawView view;
    /**
     * Holds the last enabled flag the view reported for each operation type. Reading a type the
     * listener has not reported yet returns null, and unboxing that null in an assertion throws.
     */
    private final EnumMap<DrawView.OperateType, Boolean> states = new EnumMap<>(DrawView.OperateType.class);

    @Before
    public void setUp() {
        view = new DrawView(RuntimeEnvironment.getApplication(), null);
        view.setOperateStateChangeListener((type, enabled) -> states.put(type, enabled));
        view.layout(0, 0, 200, 200);
        view.onWindowFocusChanged(true);
        // The 4 px pen is why a stroke at x = 100 inks both column 98 and column 101.
        view.setStrokeScale(4);
    }

    /** A straight stroke from (x0, y0) to (x1, y1) in four moves. */
    static void stroke(DrawView view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            // Each move covers a further quarter of the way. A stroke from y 20 to 60 passes 30,
            // 40, 50 and 60, so the last move already sits on the end point.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void stroke(DrawView view, float x, float y0, float y1) {
        stroke(view, x, y0, x, y1);
    }

    private boolean inked(int x, int y) {
        // The top byte of the ARGB value is alpha, and a pixel counts as inked only above 0x80, so
        // faint anti-aliased edges are ignored.
        return view.committedBitmap.getPixel(x, y) >>> 24 > 0x80;
    }

    @Test
    public void strokeGetsRotatedAndMirroredCopies() {
        view.setSymmetry(4, false);
        view.setGridDensity(0); // redraws the grid, keeping the pen's 4 px width
        stroke(view, 100, 20, 60);
        assertTrue(inked(98, 40) && inked(101, 40));
        // quarter turns about the centre (100, 100)
        assertTrue(inked(100, 40) && inked(160, 100) && inked(100, 160) && inked(40, 100));
        // (160, 160) is not on any quarter turn of the vertical stroke, so it stays clear.
        assertFalse(inked(160, 160));

        // With one segment and mirroring on, the stroke at x = 30 gets a copy reflected across x =
        // 100, at 200 - 30 = 170.
        view.setSymmetry(1, true);
        stroke(view, 30, 150, 180);
        assertTrue(inked(30, 165) && inked(170, 165));
        // Columns 65 and 135 lie between the stroke and its mirror image, and no other copy should
        // reach them.
        assertFalse(inked(65, 165) || inked(135, 165));
    }

    @Test
    public void undoRedoReplaysHistoryAndTracksStates() {
        view.setSymmetry(1, false);
        stroke(view, 30, 20, 60);
        stroke(view, 150, 20, 60);
        assertTrue(states.get(DrawView.OperateType.UNDO) && states.get(DrawView.OperateType.DONE));

        view.undo();
        assertTrue(inked(30, 40));
        assertFalse(inked(150, 40));
        // One undo leaves one stroke in history, so both REDO and UNDO report true.
        assertTrue(states.get(DrawView.OperateType.REDO));
        assertTrue(states.get(DrawView.OperateType.UNDO));

        view.undo();
        assertFalse(inked(30, 40));
        // The second undo empties the history, so UNDO and DONE both report false.
        assertFalse(states.get(DrawView.OperateType.UNDO) || states.get(DrawView.OperateType.DONE));

        view.redo();
        view.redo();
        assertTrue(inked(30, 40) && inked(150, 40));
        // Redoing both strokes empties the redo list.
        assertFalse(states.get(DrawView.OperateType.REDO));
        assertTrue(states.get(DrawView.OperateType.UNDO) && states.get(DrawView.OperateType.DONE));

        // an eraser stroke is undone too; a new stroke drops what could be redone
        view.setEraser(true);
        stroke(view, 30, 10, 70);
        assertFalse(inked(30, 40));
        view.undo();
        assertTrue(inked(30, 40));
        view.setEraser(false);
        // A new stroke after an undo clears what could be redone. The redo that follows does
        // nothing, and the undone eraser stroke is not reapplied, so (30, 40) stays inked.
        stroke(view, 100, 150, 180);
        assertFalse(states.get(DrawView.OperateType.REDO));
        view.redo();
        assertTrue(inked(30, 40));
        assertEquals(true, view.history.hasChanges());
    }
}
