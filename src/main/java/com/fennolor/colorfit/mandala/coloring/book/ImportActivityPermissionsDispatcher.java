/*
 * Runs each import action only after its Android permission is held. Each action has its own
 * permission array and request code. The check method runs the action at once if the permission is
 * held. Otherwise it either hands a PermissionRequest to the activity's rationale hook or asks the
 * system directly. onRequestPermissionsResult maps the returned code back to the action, or to a
 * denial or never-ask message.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImportActivityPermissionsDispatcher {
  /**
   * The four request codes (0 to 3) must stay distinct, because onRequestPermissionsResult tells
   * the actions apart only by code.
   */
  private static final int REQUEST_SHOWGALLERY = 2;

  private static final String[] PERMISSION_SHOWGALLERY = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SHOWGALLERYAPI33 = 3;

  private static final String[] PERMISSION_SHOWGALLERYAPI33 = new String[] {"android.permission.READ_MEDIA_IMAGES"};

  private static final int REQUEST_SHOWCAMERA = 0;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  /**
   * Same CAMERA permission as the first camera action, but its own code sends the result to
   * showCamera2 rather than showCamera.
   */
  private static final int REQUEST_SHOWCAMERA2 = 1;

  private static final String[] PERMISSION_SHOWCAMERA2 = new String[] {"android.permission.CAMERA"};

  /**
   * Static helpers only, so the class is never instantiated.
   */
  private ImportActivityPermissionsDispatcher() {
  }

  /**
   * If a rationale is due, ImportActivity.showRationale2 receives a request object whose proceed()
   * asks for the same code, so both branches end in the REQUEST_SHOWGALLERY result case.
   */
  static void showGalleryWithPermissionCheck(@NonNull ImportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWGALLERY)) {
      target.showGallery();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
        target.showRationale2(new ImportActivityShowGalleryPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWGALLERY, REQUEST_SHOWGALLERY);
      }
    }
  }

  /**
   * This path has no rationale step; a missing permission is always requested directly.
   */
  static void showGalleryApi33WithPermissionCheck(@NonNull ImportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWGALLERYAPI33)) {
      target.showGalleryApi33();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWGALLERYAPI33, REQUEST_SHOWGALLERYAPI33);
    }
  }

  static void onRequestPermissionsResult(@NonNull ImportActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWGALLERY:
        // Any grant result other than granted counts as a denial and falls to the else branch.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showGallery();
        } else {
          // After a denial, a false rationale flag means the system will not prompt again, so the
          // settings shortcut is offered; otherwise a plain denial message is shown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWGALLERY)) {
            target.neverAsk2();
          } else {
            target.showDenied2();
          }
        }
        break;
      case REQUEST_SHOWGALLERYAPI33:
        // Only a grant is acted on; a denial on this code shows nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showGalleryApi33();
        }
        break;
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.neverAsk();
          } else {
            target.showDenied();
          }
        }
        break;
      // Shares the camera's never-ask and denied messages.
      case REQUEST_SHOWCAMERA2:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera2();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA2)) {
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

  static void showCameraWithPermissionCheck(@NonNull ImportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationale(new ImportActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  /**
   * Same three-way flow as showCameraWithPermissionCheck, but with the second camera code and
   * request object.
   */
  static void showCamera2WithPermissionCheck(@NonNull ImportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA2)) {
      target.showCamera2();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA2)) {
        target.showRationale(new ImportActivityShowCamera2PermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA2, REQUEST_SHOWCAMERA2);
      }
    }
  }

  /**
   * The activity is held weakly so a pending request does not keep a destroyed activity alive;
   * proceed and cancel then do nothing.
   */
  private static final class ImportActivityShowGalleryPermissionRequest implements PermissionRequest {
    private final WeakReference<ImportActivity> weakTarget;

    private ImportActivityShowGalleryPermissionRequest(@NonNull ImportActivity target) {
      this.weakTarget = new WeakReference<ImportActivity>(target);
    }

    @Override
    public void proceed() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      // Reuses REQUEST_SHOWGALLERY so the answer is handled by the gallery case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWGALLERY, REQUEST_SHOWGALLERY);
    }

    /**
     * Declining the rationale shows the same storage denial message as a denied request.
     */
    public void cancel() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied2();
    }
  }

  private static final class ImportActivityShowCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<ImportActivity> weakTarget;

    private ImportActivityShowCameraPermissionRequest(@NonNull ImportActivity target) {
      this.weakTarget = new WeakReference<ImportActivity>(target);
    }

    @Override
    public void proceed() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      // The answer lands in the REQUEST_SHOWCAMERA case.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    public void cancel() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }

  private static final class ImportActivityShowCamera2PermissionRequest implements PermissionRequest {
    private final WeakReference<ImportActivity> weakTarget;

    private ImportActivityShowCamera2PermissionRequest(@NonNull ImportActivity target) {
      this.weakTarget = new WeakReference<ImportActivity>(target);
    }

    @Override
    public void proceed() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      // The answer lands in the REQUEST_SHOWCAMERA2 case, which calls showCamera2.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA2, REQUEST_SHOWCAMERA2);
    }

    public void cancel() {
      ImportActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
