package com.fennolor.colorfit.mandala.coloring.book.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void saveWritesTheColouredPageAsAWatermarkedPng() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        final Artwork artwork = new Artwork();
        artwork.uid = "page-1";
        artwork.paintPath = png(new File(dir, "paint.png"), Color.RED, Color.RED);
        artwork.snapshotPath = artwork.paintPath;
        artwork.artUri = "file://" + png(new File(dir, "art.png"), Color.TRANSPARENT, Color.BLACK);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(artwork));
        realm.close();

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra(Intent.EXTRA_UID, "page-1")).setup().get();
        activity.findViewById(R.id.save2Album).performClick();

        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "colorfit");
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] files = album.listFiles();
        assertNotNull(files);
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
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < 300; x++) {
            bitmap.setPixel(x, 150, line);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
