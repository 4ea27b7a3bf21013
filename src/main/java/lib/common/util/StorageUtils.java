package lib.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/** Storage helpers shared by the screens. */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Whether the app may read the user's pictures: media images from API 33 on, external storage before. */
    public static boolean hasStorageAccess(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
