package app.drawing.fill;

import android.graphics.Bitmap;

/** Makes the drawing code's working bitmaps, trying once more after a collection when memory runs short. */
public final class BitmapCreator {

    private BitmapCreator() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            DebugLog.warn("createBitmap " + width + "x" + height + " out of memory, retrying");
            System.gc();
            return Bitmap.createBitmap(width, height, config);
        }
    }
}
