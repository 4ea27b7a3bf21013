/*
 * Runs the whole drawing flow on one DrawActivity. It dismisses the first-run hint, picks preset
 * s7 from the pen dialog and sets the grid style. It then draws one stroke that the preset turns
 * into four rotated copies, and checks undo, redo, clear and the back prompt. Done must finish the
 * screen, open ColorActivity on a new Artwork shown only in my work, and leave four files in the
 * draw folder. The canvas is taken as the centred square of side min(width, height).
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The drawing screen: symmetry preset, undo/redo, clear, back, done into the colouring screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

    @Test
    public void drawWithPresetThenDoneOpensTheNewPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setup plus window focus and an idle lets work posted during start run, so the views and
        // the hint state read below are in place.
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        // first run: the hint waits for a click
        assertEquals(View.VISIBLE, activity.helpClick.getVisibility());
        activity.interceptCoordinatorLayout.performClick();
        assertEquals(View.GONE, activity.helpClick.getVisibility());

        DrawView view = activity.drawView;
        int size = Math.min(view.getWidth(), view.getHeight());
        // left and top centre the square in the view; e.g. a 480x800 view gives size 480, left 0,
        // top 160 and c 240.
        float left = (view.getWidth() - size) / 2f, top = (view.getHeight() - size) / 2f, c = size / 2f;

        // the pen's second tap opens the presets; s7 is 4 copies, not mirrored
        activity.onClick(activity.pen);
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.s7)).performClick();
        // Advancing the clock 200 ms lets the preset dialog's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.onClick(activity.findViewById(R.id.grid));
        ShadowDialog.getLatestDialog().findViewById(R.id.grid).performClick();
        assertEquals(DrawView.GridStyle.GRID, view.getGridStyle());
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();

        // a side of a square, whose rotated copies close it
        DrawViewTest.stroke(view, left + size * 0.15f, top + size * 0.2f, left + size * 0.85f, top + size * 0.2f);
        int y = Math.round(size * 0.2f), quarter = size - y;
        assertTrue(inked(view, (int) c, y) && inked(view, quarter, (int) c));
        assertFalse(inked(view, (int) c, (int) c) || inked(view, size - 2, size - 2));
        assertTrue(activity.undoItem.isEnabled() && activity.doneItem.isEnabled());

        shadowOf(activity).clickMenuItem(R.id.action_undo);
        // One undo removes the copies as well, and with a single step drawn it leaves undo
        // disabled.
        assertFalse(inked(view, quarter, (int) c) || activity.undoItem.isEnabled());
        shadowOf(activity).clickMenuItem(R.id.action_redo);
        assertTrue(inked(view, quarter, (int) c) && activity.undoItem.isEnabled());

        // Confirming the add dialog clears the drawing, after which done is disabled because
        // nothing is drawn.
        shadowOf(activity).clickMenuItem(R.id.add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inked(view, quarter, (int) c) || activity.doneItem.isEnabled());

        DrawViewTest.stroke(view, left + size * 0.15f, top + size * 0.2f, left + size * 0.85f, top + size * 0.2f);
        // Back with an unsaved stroke opens a dialog instead of closing; it is dismissed so the
        // test can go on.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Polls up to 200 times, 50 ms apart (about 10 s), idling each round, until the screen
        // finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        Artwork artwork = Realm.getDefaultInstance().where(Artwork.class)
                .equalTo("uid", next.getStringExtra(Intent.EXTRA_UID)).findFirst();
        assertNotNull(artwork);
        assertTrue(artwork.showInMyWorkOnly);
        assertEquals(4, new File(app.getFilesDir(), "draw").list().length);
        Bitmap art = decode(artwork.artUri);
        // Bits 24 to 31 are alpha; more than 0x80 means the saved art holds the rotated side at
        // (quarter, c).
        assertTrue(art.getPixel(quarter, (int) c) >>> 24 > 0x80);
        Bitmap index = decode(artwork.indexUri);
        // The index image must give the corner and the centre different values, the closed square
        // splitting them into separate regions.
        assertTrue(index.getPixel(0, 0) != index.getPixel((int) c, (int) c));
    }

    private static Bitmap decode(String uri) throws IOException {
        byte[] png = Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static boolean inked(DrawView view, int x, int y) {
        // Counts a committed pixel as ink when its alpha is above 0x80, so antialiased edge pixels
        // below half opacity are ignored.
        return view.committedBitmap.getPixel(x, y) >>> 24 > 0x80;
    }
}
