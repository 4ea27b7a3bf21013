/*
 * Gates the camera tile behind the CAMERA runtime permission for PhotoActivity.
 * openCameraWithCheck launches at once if the permission is granted, goes through showRationale if
 * the system suggests one, and otherwise asks. The answer returns through
 * onRequestPermissionsResult into onCameraPermissionResult, which launches on a grant and calls
 * neverAsk or showDenied on a refusal.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhotoCameraPermissions {

  /**
   * Tags this class's requests, so permission results carrying any other code are ignored.
   */
  private static final int REQUEST_OPEN_CAMERA = 7;

  private static final String[] CAMERA_PERMISSION = new String[] { "android.permission.CAMERA" };

  static void openCameraWithCheck(@NonNull PhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSION)) {
      target.launchCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSION)) {
      target.showRationale(new CameraRationaleRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, CAMERA_PERMISSION, REQUEST_OPEN_CAMERA);
    }
  }

  static void onCameraPermissionResult(@NonNull PhotoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPEN_CAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.launchCamera();
        } else {
          // Never ask again check.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSION)) {
            target.neverAsk();
          } else {
            target.showDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class CameraRationaleRequest implements PermissionRequest {

    /**
     * Held weakly so a pending rationale does not keep a finished activity alive; proceed then
     * does nothing.
     */
    private final WeakReference<PhotoActivity> activityRef;

    private CameraRationaleRequest(@NonNull PhotoActivity target) {
      this.activityRef = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      PhotoActivity target = activityRef.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, CAMERA_PERMISSION, REQUEST_OPEN_CAMERA);
    }

    @Override
    public void cancel() {
      // Nothing happens when the rationale is dismissed.
    }
  }
}
