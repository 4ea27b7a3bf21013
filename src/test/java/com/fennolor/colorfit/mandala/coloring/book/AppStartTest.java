/*
 * Walks through the app's start as a user would, building each screen from the intent the screen
 * before it started. The splash screen is built first; its next started intent builds
 * MainActivity; the consent dialog shown over it is accepted. The test then polls until a visible
 * list has items and its first tile shows dark pixels. StorageServer is started before any
 * activity, and each screen is drawn to a PNG through shot.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.storage.StorageServer;

/**
 * The app's start as a user sees it: the launcher screen, the consent window over the home screen
 * on a first start, then the home screen with the pages of the (stand-in) catalogue. Each screen
 * reached is saved as a PNG under target/screens (README's start command runs this class alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        StorageServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash.getWindow().getDecorView(), "1-splash");
        // Runs two seconds of main-looper time, so work the splash screen posted, such as starting
        // the next screen, has run before the started intent is read.
        idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash screen opens the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("a first start asks for consent", consent);
        shot(consent.getWindow().getDecorView(), "2-consent");
        // The accept button is looked up in the dialog's own views, not the activity's.
        consent.findViewById(R.id.ew_policy_accept).performClick();

        RecyclerView pages = null;
        // Polls up to 50 times until a shown RecyclerView with a non-empty adapter is found. Each
        // round idles the looper for 2 s and sleeps 100 ms of real time; the sleep lets work on
        // other threads finish, which looper time alone does not.
        for (int i = 0; i < 50 && (pages == null || pages.getAdapter() == null || pages.getAdapter().getItemCount() == 0); i++) {
            idle();
            Thread.sleep(100);
            pages = findList(home.getWindow().getDecorView());
        }
        assertTrue("the home screen lists the catalogue's pages", pages.getAdapter().getItemCount() > 0);
        // Fresco fades each page's art in from its first draw: let the fade run, then draw again.
        View tile = pages.getChildAt(0);
        Bitmap screen = shot(home.getWindow().getDecorView(), "3-home");
        // Redraws up to 20 more times until the tile's area holds a dark pixel. Every try
        // overwrites 3-home.png, so the file keeps the last frame drawn.
        for (int i = 0; i < 20 && darkPixels(screen, tile) == 0; i++) {
            idle();
            Thread.sleep(100);
            screen = shot(home.getWindow().getDecorView(), "3-home");
        }
        assertTrue("the first tile shows its page's line art", darkPixels(screen, tile) > 0);
    }

    /**
     * Counts pixels inside the tile's rectangle whose red, green and blue add up to less than 200.
     * For example 60+60+60=180 counts and 70+70+70=210 does not. The tile's position is taken in
     * window coordinates, so screen must be a shot of the window's decor view.
     */
    private static int darkPixels(Bitmap screen, View tile) {
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        int dark = 0;
        for (int y = at[1]; y < at[1] + tile.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + tile.getWidth(); x++) {
                int pixel = screen.getPixel(x, y);
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200) dark++;
            }
        }
        return dark;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Depth-first search for the first RecyclerView that is shown. A list that is not shown is a
     * ViewGroup, so its children are still searched.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Saves what a window shows. */
    static Bitmap shot(View root, String name) throws IOException {
        // Math.max keeps each side at least 1 px, because createBitmap rejects a width or height
        // of 0, as a view not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked; it is false when the folder already exists, which
        // is fine here.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so compress does not use the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
