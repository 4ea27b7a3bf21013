/*
 * Opens the colouring screen on pages stored in Realm and works it like a user. It fills by
 * tapping, uses undo and redo, draws a pen stroke and saves, and it checks a save that fails. It
 * also covers back during the help demo, a missing page, and paying diamonds for a picked colour.
 * setUp writes a 100x100 test page to the files dir and stores its Artwork. open starts the screen
 * from the intent ColorActivity.start builds and waits until loading ends. Since loading and
 * saving may finish later, waitFor polls while idling the main looper, and touch maps bitmap
 * points to view coordinates before dispatching.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.share.ShareActivity;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;

import io.realm.Realm;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The colouring screen: open a stored page, fill, undo/redo, paint a stroke, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorActivityTest {

    /**
     * Opaque ARGB colours: RED and BLUE paint the two index regions, and GREEN, which neither
     * uses, is the fill colour, so a green pixel can only come from painting.
     */
    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;
    private static final int GREEN = 0xff00c000;

    /**
     * Set in setUp for each test and used for the files dir, strings and preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device's memory classes: the undo history's byte budget is worked out from them.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(2048);
        ShadowSystemProperties.override("dalvik.vm.heapsize", "4096m");
        // Sets each gesture_help_ flag to true; the back-during-help test sets the slide one to
        // false and then finds touches intercepted, so true keeps these demos out of the way.
        for (String help : new String[]{"slide", "move", "zoom", "click"}) {
            PreferenceUtils.putBoolean(app, "gesture_help_" + help, true);
        }
        // A 100x100 page: index red on the left half, blue on the right; the line art is one
        // black line between them on a transparent ground.
        Bitmap index = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(index).drawColor(RED);
        Paint paint = new Paint();
        paint.setColor(BLUE);
        // Blue covers columns 50 to 99 over the red fill, so the red region is columns 0 to 49.
        new Canvas(index).drawRect(50, 0, 100, 100, paint);
        Bitmap art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.BLACK);
        // drawRect(49, 0, 51, 100) covers columns 49 and 50, the full height.
        new Canvas(art).drawRect(49, 0, 51, 100, paint);
        final Artwork artwork = new Artwork();
        artwork.uid = "page1";
        artwork.name = "page1";
        artwork.indexUri = "file://" + save(index, "index.png");
        artwork.artUri = "file://" + save(art, "art.png");
        store(artwork);
    }

    /**
     * Writes the artwork inside one Realm transaction and closes the instance, so no Realm stays
     * open on the test thread.
     */
    private static void store(final Artwork artwork) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(artwork);
            }
        });
        realm.close();
    }

    private String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect and the pixels read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * ColorActivity.start needs a host to start from; the intent it fires is caught from the
     * host's shadow and replayed through buildActivity, so the screen gets the same extras. The
     * wait ends once the progress bar is gone or the screen is finishing, which the missing-page
     * test relies on.
     */
    private ColorActivity open(String uid) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColorActivity.start(host, uid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ColorActivity> controller = Robolectric.buildActivity(ColorActivity.class, intent).setup();
        final ColorActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() || activity.progressBar.getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times with a 10 ms sleep (about 5 s plus idle time), then idles and
        // checks once more, so a condition met during the last sleep still passes; a condition
        // still false fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Touches the canvas along bitmap points, from the first (down) to the last (up). */
    private static void touch(TintView view, float[]... points) {
        // Maps bitmap coordinates through the view's image matrix into view coordinates; clone
        // keeps the caller's arrays unchanged.
        Matrix matrix = view.getImageMatrix();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float[] p = points[i].clone();
            matrix.mapPoints(p);
            // The first point is DOWN, the last UP and any between MOVE, so two equal points make
            // a tap. A single point sends only DOWN, since index 0 takes the first branch.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares one down time and is stamped 16 ms after the one before.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, p[0], p[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets work the view posted run before the caller reads pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensStoredPageAndFillsTappedRegionWithUndoRedo() throws Exception {
        ColorActivity activity = open("page1");
        TintView tintView = activity.tintView;
        // An unpainted region shows white, not its index colour.
        assertEquals(Color.WHITE, tintView.bitmap.getPixel(20, 50));

        activity.onColorApplied(new int[]{GREEN}, false, 0);
        touch(tintView, new float[]{20, 50}, new float[]{20, 50});
        assertEquals(GREEN, tintView.bitmap.getPixel(20, 50));
        // (45, 95) lies in the same red index region as the tap, below it and next to the line, so
        // the whole region was filled, not just the touched spot.
        assertEquals(GREEN, tintView.bitmap.getPixel(45, 95));
        // (75, 50) is in the blue region, across the line, and must stay white.
        assertEquals(Color.WHITE, tintView.bitmap.getPixel(75, 50));

        shadowOf(activity).clickMenuItem(R.id.action_undo);
        assertEquals(Color.WHITE, tintView.bitmap.getPixel(20, 50));
        shadowOf(activity).clickMenuItem(R.id.action_redo);
        assertEquals(GREEN, tintView.bitmap.getPixel(20, 50));
    }

    @Test
    public void brushStrokePaintsAndSaveOpensShare() throws Exception {
        final ColorActivity activity = open("page1");
        TintView tintView = activity.tintView;
        activity.onColorApplied(new int[]{GREEN}, false, 0);
        activity.paintToolAdapter.selectTool(R.drawable.icon_tool_pen);
        // Selecting the pen tool switches the view from fill to DRAW mode.
        assertEquals(TintView.Mode.DRAW, tintView.getMode());

        // A stroke along row 20 from x 60 to 80, all inside the blue region; the last point
        // repeats so the UP lands on the end.
        touch(tintView, new float[]{60, 20}, new float[]{65, 20}, new float[]{70, 20}, new float[]{75, 20},
                new float[]{80, 20}, new float[]{80, 20});
        assertEquals(GREEN, tintView.bitmap.getPixel(70, 20));
        // (70, 80) is in the same region but off the stroke, so the pen paints only along its path
        // instead of filling the region.
        assertEquals(Color.WHITE, tintView.bitmap.getPixel(70, 80));

        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the started intent in place; the loop waits until that intent
                // targets ShareActivity.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Realm realm = Realm.getDefaultInstance();
        Artwork stored = realm.where(Artwork.class).equalTo("uid", "page1").findFirst();
        // After the save, the stored row must point at non-empty paint and snapshot files and
        // carry unlock set.
        assertTrue(new File(stored.paintPath).length() > 0);
        assertTrue(new File(stored.snapshotPath).length() > 0);
        assertTrue(stored.unlock);
        realm.close();
    }

    @Test
    public void unknownOrUnreadablePageClosesTheScreen() throws Exception {
        // An uid with no stored Artwork makes the screen finish instead of showing a page.
        assertTrue(open("missing").isFinishing());

        // A stored page whose index image is gone cannot be loaded either.
        final Artwork artwork = new Artwork();
        artwork.uid = "broken";
        artwork.name = "broken";
        // gone.png is never written, while art.png exists from setUp, so only the index image is
        // missing.
        artwork.indexUri = "file://" + new File(app.getFilesDir(), "gone.png").getAbsolutePath();
        artwork.artUri = "file://" + new File(app.getFilesDir(), "art.png").getAbsolutePath();
        store(artwork);
        assertTrue(open("broken").isFinishing());
    }

    @Test
    public void backDuringHelpDemoKeepsUnsavedWorkAndSavesAfterIt() throws Exception {
        // Clearing the slide flag lets that help demo run on open, with the layout intercepting
        // touches.
        PreferenceUtils.putBoolean(app, "gesture_help_slide", false);
        final ColorActivity activity = open("page1");
        assertTrue(activity.interceptCoordinatorLayout.isIntercept());
        activity.onColorApplied(new int[]{GREEN}, false, 0);
        touch(activity.tintView, new float[]{20, 50}, new float[]{20, 50});

        // The first back press during the demo must not close the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Advancing the looper clock 5 s lets the demo run out, after which touches are no longer
        // intercepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.interceptCoordinatorLayout.isIntercept());
        // This back press saves the tapped fill and finishes, which the stored paintPath file then
        // shows.
        activity.onBackPressed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Realm realm = Realm.getDefaultInstance();
        assertTrue(new File(realm.where(Artwork.class).equalTo("uid", "page1").findFirst().paintPath).length() > 0);
        realm.close();
    }

    @Test
    public void failedSaveIsShownAndKeepsTheWorkUnsaved() throws Exception {
        final ColorActivity activity = open("page1");
        activity.onColorApplied(new int[]{GREEN}, false, 0);
        touch(activity.tintView, new float[]{20, 50}, new float[]{20, 50});
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Takes the Share intent from the first, successful save, so the null check at the end
        // concerns only the second save.
        shadowOf(activity).getNextStartedActivity();

        // The work folder holding the page's files is removed, and the next save cannot write.
        FileUtils.deleteDirectory(new File(app.getFilesDir(), "work"));
        // Taps the blue region to make a new change for the second save.
        touch(activity.tintView, new float[]{75, 50}, new float[]{75, 50});
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.progressBar.getVisibility() == View.GONE;
            }
        });
        assertEquals(app.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.interceptCoordinatorLayout.isIntercept());
        // After the failed save the screen has stopped intercepting touches, still holds unsaved
        // changes and starts no Share screen.
        assertTrue(activity.tintView.hasUnsavedChanges());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The failed save left no write open: another thread can still write to the store.
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.commitTransaction();
                realm.close();
            }
        });
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
    }

    @Test
    public void pickedColourNeedsDiamondsUntilColoursAreUnlocked() throws Exception {
        ColorActivity activity = open("page1");
        UserStore userStore = new UserStore(activity);
        // With only 5 diamonds, confirming the picked colour unlocks nothing and the count stays
        // 5.
        userStore.setDiamondCount(5);
        activity.onClick(activity.colorAdd);
        activity.colorPicker.setPrevColor(BLUE);
        activity.colorPickerView.findViewById(R.id.confirm2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.allColorsUnlocked);
        assertEquals(5, userStore.getDiamondCount());

        // With 30 diamonds the same confirm leaves 10, so unlocking costs 20, and it sets BLUE as
        // the current colour and marks the page's colours usable in Realm.
        userStore.setDiamondCount(30);
        // The picker is still open, so confirm2 is pressed again without reopening it through
        // colorAdd.
        activity.colorPickerView.findViewById(R.id.confirm2).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, userStore.getDiamondCount());
        assertEquals(BLUE, activity.currentColor);
        Realm realm = Realm.getDefaultInstance();
        assertTrue(realm.where(Artwork.class).equalTo("uid", "page1").findFirst().allColorUsable);
        realm.close();
    }
}
