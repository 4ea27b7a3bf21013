// Stand-in for the device's media store (the images of MediaStore's "media" provider) and its
// camera app (ACTION_IMAGE_CAPTURE), for Robolectric runs, where neither exists. addImages puts a
// few pictures on the device's external storage and answers the media store's image queries with
// them; installCamera makes a camera app known to the package manager; answerCamera takes the
// photo an activity asked for and sends it back, as the camera app would. The pictures are drawn
// here: plain shapes with dark outlines on a light sky.
package standin.device;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class MediaDevice {

    private static final List<Object[]> rows = new ArrayList<>();

    private MediaDevice() {
    }

    /**
     * Saves count pictures as JPEG files (alternately in DCIM/Camera and Pictures, two buckets) and
     * makes them the media store's images, newest last added. Returns their paths.
     */
    public static synchronized List<String> addImages(Context context, int count) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int n = rows.size();
            String bucket = n % 2 == 0 ? "Camera" : "Pictures";
            File dir = n % 2 == 0
                    ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket)
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, "IMG_" + n + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                picture(640, 480, n).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            rows.add(new Object[]{file.getAbsolutePath(), file.getName(), 1_600_000_000L + n, "image/jpeg",
                    file.length(), (long) n + 1, (long) bucket.hashCode(), bucket});
            paths.add(file.getAbsolutePath());
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        MediaProvider provider = new MediaProvider();
        provider.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        return paths;
    }

    /** Makes ACTION_IMAGE_CAPTURE resolve to a camera app. */
    public static void installCamera(Context context) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "standin.camera";
        camera.activityInfo.name = "standin.camera.CameraActivity";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Answers the capture the activity started for a result: the photo goes to the Uri under
     * EXTRA_OUTPUT, or, without one, comes back small under "data". False when the activity's
     * next request for a result is not a capture (that request is then used up).
     */
    public static boolean answerCamera(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            return false;
        }
        Bitmap photo = picture(640, 480, 7);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (output != null) {
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.putExtra("data", Bitmap.createScaledBitmap(photo, 160, 120, true));
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        return true;
    }

    /** A light sky with a sun, hills and a house, each filled in a mid colour and outlined dark. */
    static Bitmap picture(int w, int h, int seed) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, h, 0xffb3e5fc, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(w / 100f);
        outline.setColor(0xff202020);
        float sun = w * (0.2f + 0.1f * (seed % 5));
        paint.setColor(0xffffc107);
        canvas.drawCircle(sun, h * 0.25f, h * 0.12f, paint);
        canvas.drawCircle(sun, h * 0.25f, h * 0.12f, outline);
        paint.setColor(0xff8bc34a);
        canvas.drawOval(-w * 0.2f, h * 0.6f, w * 0.7f, h * 1.4f, paint);
        canvas.drawOval(-w * 0.2f, h * 0.6f, w * 0.7f, h * 1.4f, outline);
        canvas.drawOval(w * 0.4f, h * 0.7f, w * 1.3f, h * 1.5f, paint);
        canvas.drawOval(w * 0.4f, h * 0.7f, w * 1.3f, h * 1.5f, outline);
        paint.setColor(0xffe57373);
        canvas.drawRect(w * 0.55f, h * 0.45f, w * 0.8f, h * 0.75f, paint);
        canvas.drawRect(w * 0.55f, h * 0.45f, w * 0.8f, h * 0.75f, outline);
        paint.setColor(0xff795548);
        canvas.drawRect(w * 0.64f, h * 0.6f, w * 0.7f, h * 0.75f, paint);
        canvas.drawRect(w * 0.64f, h * 0.6f, w * 0.7f, h * 0.75f, outline);
        return bitmap;
    }

    /**
     * The media store's images. Every picture here is a JPEG of some size, so each query is
     * answered with all of them (the requested columns), newest first.
     */
    static class MediaProvider extends ContentProvider {

        static final String[] COLUMNS = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            synchronized (MediaDevice.class) {
                for (int r = rows.size() - 1; r >= 0; r--) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        row[c] = rows.get(r)[java.util.Arrays.asList(COLUMNS).indexOf(columns[c])];
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
