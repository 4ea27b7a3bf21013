/*
 * Opens ShareActivity on a page whose paint and line art are PNG files written by png, then
 * exercises the share and save buttons. start stores an Artwork row in Realm and launches the
 * activity with that row's uid. Both tests finish their work off the main thread, so each one
 * polls and idles the main looper until a chooser start or a toast shows up. Pixel checks on row
 * 150 tell the art's black line apart from the solid red paint.
 */
package com.fennolor.colorfit.mandala.coloring.book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Opens the share screen on a saved page: red paint under line art with a black line. */
    private static ShareActivity start() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        final Artwork artwork = new Artwork();
        artwork.uid = "page-1";
        // The paint is red everywhere, line colour included, so only the art layer can put black
        // on row 150.
        artwork.paintPath = png(new File(dir, "paint.png"), Color.RED, Color.RED);
        artwork.snapshotPath = artwork.paintPath;
        // The art is transparent apart from a black line. It is stored as a file URI, while the
        // paint and snapshot are plain paths.
        artwork.artUri = "file://" + png(new File(dir, "art.png"), Color.TRANSPARENT, Color.BLACK);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(artwork));
        // The Realm instance is closed after the write, and the activity reads the row through its
        // own instance.
        realm.close();
        // The activity looks the page up by Intent.EXTRA_UID, which has to match artwork.uid.
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra(Intent.EXTRA_UID, "page-1")).setup().get();
    }

    @Test
    public void shareSendsThePageAsAPngThroughTheFileProvider() throws Exception {
        // As on a device, the public picture folders lie in the external storage that FileProvider maps.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShareActivity activity = start();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = null;
        // Polls up to 100 times, sleeping 50 ms each time (about 5 seconds). Each pass idles the
        // main looper so results posted back from background work get handled.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Row 150 of the shared image must be black, which shows the line art is part of what
            // is shared.
            assertEquals(Color.BLACK, BitmapFactory.decodeStream(in).getPixel(0, 150));
        }
    }

    @Test
    public void saveWritesTheColouredPageAsAWatermarkedPng() throws Exception {
        ShareActivity activity = start();
        activity.findViewById(R.id.save2Album).performClick();

        // The saved file is expected in a colorfit folder under the public Pictures directory.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "colorfit");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] files = album.listFiles();
        assertNotNull(files);
        // Exactly one file is expected, so the save has to write a single PNG.
        assertEquals(1, files.length);
        assertEquals(activity.getString(R.string.saved_to_album, files[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The line art is drawn over the paint, and the watermark sits in the bottom-right corner.
        // (Robolectric decodes PNGs without alpha, so the art's clear parts cover the paint here.)
        assertEquals(Color.BLACK, saved.getPixel(0, 150));
        assertNotEquals(saved.getPixel(0, 290), saved.getPixel(295, 290));
    }

    /** A 300 px square of one colour with a line of another across the middle. */
    private static String png(File file, int color, int line) throws Exception {
        // ARGB_8888 keeps an alpha channel, so the art's transparent areas can be encoded.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < 300; x++) {
            bitmap.setPixel(x, 150, line);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
