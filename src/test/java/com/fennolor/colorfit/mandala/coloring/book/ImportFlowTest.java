/*
 * Imports a photo through the app's screens and checks that a page is made and opened for
 * colouring. Each screen after ImportActivity is built from the intent the screen before it
 * started, and results are handed back with receiveResult, so the order of start, build and result
 * follows what a device would do. assertPageMade taps auto on GenerateActivity, waits for
 * ColorActivity's intent and checks the stored Artwork's files. waitFor runs the looper and sleeps
 * so work on other threads can finish, and fails after two minutes.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.create.GenerateActivity;
import com.fennolor.colorfit.mandala.coloring.book.create.MandalaGenerator;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.photo.PhotoActivity;
import com.fennolor.colorfit.mandala.coloring.book.photo.PhotoEditActivity;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.ixtafen.widget.ProcessView;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.device.MediaDevice;

/** Importing a photo from the gallery or the camera makes a new page and opens it for colouring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportFlowTest {

    private Application app;
    /**
     * Built in setUp after permissions are granted. The diamond test builds it again after setting
     * the free import count to 0.
     */
    private ImportActivity importActivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before ImportActivity is built; the gallery and camera taps below then start
        // their screens directly.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        importActivity = Robolectric.buildActivity(ImportActivity.class).setup().get();
    }

    @Test
    public void galleryPhotoBecomesAPageInTheColouringScreen() {
        // Adds three images, and the picker grid is then expected to show exactly three tiles.
        MediaDevice.addImages(app, 3);
        importActivity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(importActivity).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), pick.intent.getComponent().getClassName());

        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, pick.intent).setup().get();
        final RecyclerView grid = photos.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        // The picker's result code and intent are passed back to ImportActivity by hand, because
        // Robolectric does not carry results between activities built apart.
        shadowOf(importActivity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        Intent generate = shadowOf(importActivity).getNextStartedActivity();
        assertEquals(GenerateActivity.class.getName(), generate.getComponent().getClassName());
        assertPageMade(Robolectric.buildActivity(GenerateActivity.class, generate).setup().get());
        // Read with default 3, the stored free import count is 2 after one gallery import.
        assertEquals(2, PreferenceUtils.getInt(app, "importRemindCount", 3));
    }

    @Test
    public void cameraPhotoBecomesAPage() {
        MediaDevice.installCamera(app);
        importActivity.findViewById(R.id.camera).performClick();
        // The camera tap starts GenerateActivity itself rather than a picker. The camera's answer
        // is given to that activity after it has been built.
        Intent generate = shadowOf(importActivity).getNextStartedActivity();
        GenerateActivity activity = Robolectric.buildActivity(GenerateActivity.class, generate).setup().get();
        assertTrue(MediaDevice.answerCamera(activity));
        assertPageMade(activity);
    }

    @Test
    public void withNoFreeImportLeftDiamondsAreAskedFirst() {
        PreferenceUtils.putInt(app, "importRemindCount", 0);
        // Rebuilt so that the new activity starts with the free count at 0. The gallery tap then
        // starts nothing and shows a dialog instead.
        importActivity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        importActivity.findViewById(R.id.gallery).performClick();
        assertNull(shadowOf(importActivity).peekNextStartedActivityForResult());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the offer costs DiamondConsumeDialog.PRICE out of the 30 a fresh store holds,
        // sets the free count to 1 and only then starts the picker.
        assertEquals(30 - DiamondConsumeDialog.PRICE, new UserStore(app).getDiamondCount());
        assertEquals(1, PreferenceUtils.getInt(app, "importRemindCount", 3));
        assertNotNull(shadowOf(importActivity).getNextStartedActivityForResult());
    }

    @Test
    public void cropPickerReturnsTheCropAfterACancelledCameraAndAVanishedPhoto() throws Exception {
        MediaDevice.installCamera(app);
        MediaDevice.addImages(app, 2);
        PhotoActivity.startWithOptions(importActivity, 100, true, true, true);
        ShadowActivity.IntentForResult pick = shadowOf(importActivity).getNextStartedActivityForResult();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, pick.intent).setup().get();
        final RecyclerView grid = photos.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() > 2); // the camera tile, then the two new photos
        // As on a device, the camera's temp file lies in a folder that FileProvider maps; the
        // provider keeps its folders for the process, so they are read again.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("java.io.tmpdir")));
        // sCache is a private static field, so it is reached by reflection and read with a null
        // instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        // The camera result is cancelled and carries no data. The test then goes on to use the
        // same picker, so the picker must still be usable after it.
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        // A photo deleted once picked closes the crop screen, and the picker stays open.
        grid.getChildAt(1).performClick();
        // The crop intent carries the picked file's path under "path". Deleting that file before
        // PhotoEditActivity is built makes the screen finish at once.
        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        assertTrue(new File(crop.intent.getStringExtra("path")).delete());
        PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, crop.intent).setup().get();
        assertTrue(edit.isFinishing());
        // Whatever result code the edit screen set goes back to the picker with no data.
        shadowOf(photos).receiveResult(crop.intent, shadowOf(edit).getResultCode(), null);
        assertFalse(photos.isFinishing());

        grid.getChildAt(2).performClick();
        crop = shadowOf(photos).getNextStartedActivityForResult();
        edit = Robolectric.buildActivity(PhotoEditActivity.class, crop.intent).setup().get();
        // Done ends the crop with a result. Its code and intent are passed on, and the picker must
        // then return the cropped bitmap under "data" rather than a path.
        edit.findViewById(R.id.done).performClick();
        shadowOf(photos).receiveResult(crop.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        assertNotNull(shadowOf(photos).getResultIntent().getParcelableExtra("data"));
        assertNull(shadowOf(photos).getResultIntent().getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void tracedPageStaysShownAndClosingWhileTracingEndsTheTraceCleanly() throws Exception {
        // A small photo as the camera hands one back: a dark ring on white.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // A white 320 by 240 image with an 8 px ring of radius 80 at its centre. A new Paint draws
        // in opaque black.
        photo.eraseColor(0xffffffff);
        Paint pen = new Paint();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeWidth(8);
        new Canvas(photo).drawCircle(160, 120, 80, pen);
        // The bitmap is passed as the "data" extra, where a camera app returns its thumbnail, so
        // GenerateActivity starts with the photo already given.
        Intent generate = new Intent(app, GenerateActivity.class).putExtra("data", photo);
        GenerateActivity traced = Robolectric.buildActivity(GenerateActivity.class, generate).setup().get();
        assertPageMade(traced);
        // The saved outline is still on screen until the screen is gone.
        assertFalse(((ProcessView) traced.findViewById(R.id.processView)).getCover().isRecycled());

        // A second GenerateActivity is built from the same intent, so it can be destroyed while
        // its trace still runs.
        ActivityController<GenerateActivity> closed =
                Robolectric.buildActivity(GenerateActivity.class, generate).setup();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions not caught on any thread, the trace thread included, are collected instead of
        // ending the run. finally puts the previous handler back whatever happens.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            closed.get().findViewById(R.id.auto).performClick();
            // generator and traceThread are private. Reflection gets the thread the auto tap
            // started, so the test can wait for it after the destroy.
            Field generator = GenerateActivity.class.getDeclaredField("generator");
            Field traceThread = MandalaGenerator.class.getDeclaredField("traceThread");
            generator.setAccessible(true);
            traceThread.setAccessible(true);
            Thread trace = (Thread) traceThread.get(generator.get(closed.get()));
            closed.pause().stop().destroy();
            // Waits up to 120 s for the trace to end. If it is still running then, the test checks
            // only the crashes seen so far.
            trace.join(120_000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing with an empty list prints any collected throwables when the check fails.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Traces the sketch and waits for the colouring screen to be opened on a stored page. */
    private void assertPageMade(GenerateActivity activity) {
        assertTrue(activity.findViewById(R.id.auto).isEnabled());
        activity.findViewById(R.id.auto).performClick();
        // A one-element array, because the lambda can capture only effectively final locals but
        // must store the matched intent.
        Intent[] colour = new Intent[1];
        waitFor(() -> {
            // Started activities are listed app-wide: the picker or the camera may come first.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Every call removes one started intent, so those that are not ColorActivity's are
            // dropped as they are read. Once a match is stored, later calls do not clear it.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ColorActivity.class.getName())) {
                colour[0] = next;
            }
            return colour[0] != null;
        });
        // The page is looked up by the uid extra of the ColorActivity intent. artUri and indexUri
        // are URIs, so their paths are taken before the sizes are checked, while paintPath is a
        // plain file path.
        Artwork page = Realm.getDefaultInstance().where(Artwork.class)
                .equalTo("uid", colour[0].getStringExtra(Intent.EXTRA_UID)).findFirst();
        assertTrue(new File(Uri.parse(page.artUri).getPath()).length() > 0);
        assertTrue(new File(Uri.parse(page.indexUri).getPath()).length() > 0);
        assertTrue(new File(page.paintPath).exists());
        // The generate screen closes itself once it hands over to colouring.
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls the condition. Each round runs 20 ms of main-looper time and sleeps 20 ms of real
     * time, so work on other threads moves on. It fails with "timed out" after 120 s, and an
     * interrupt becomes an AssertionError because waitFor declares no checked exceptions.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
