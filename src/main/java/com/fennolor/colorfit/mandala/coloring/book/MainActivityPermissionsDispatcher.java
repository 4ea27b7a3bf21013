/*
 * Runs MainActivity's save-to-album action only once the external-storage write permission is
 * held. save2AlbumWithPermissionCheck calls save2Album directly when the permission is already
 * present. Otherwise it parks the call in the static pending request and either shows the
 * activity's rationale or asks the system. The activity must forward its permission result to
 * onRequestPermissionsResult, which completes the parked call on grant or reports neverAsk or
 * showDenied on denial, and then drops it.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SAVE2ALBUM =
      new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SAVE2ALBUM = 4;

  /**
   * Shared across calls: each call made without the permission replaces it, and every result for
   * request code 4 clears it, so at most one save waits at a time.
   */
  private static GrantableRequest PENDING_SAVE2ALBUM;

  private MainActivityPermissionsDispatcher() {
  }

  static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVE2ALBUM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SAVE2ALBUM != null) {
            PENDING_SAVE2ALBUM.grant();
          }
        } else {
          // A denial with no rationale left to show is treated as "don't ask again".
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVE2ALBUM)) {
            target.neverAsk();
          } else {
            target.showDenied();
          }
        }
        PENDING_SAVE2ALBUM = null;
        break;
      default:
        break;
    }
  }

  static void save2AlbumWithPermissionCheck(@NonNull MainActivity target, String uid) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE2ALBUM)) {
      target.save2Album(uid);
    } else {
      // Stored before the rationale is shown so the activity can later call proceed or cancel on
      // it.
      PENDING_SAVE2ALBUM = new MainActivitySave2AlbumPermissionRequest(target, uid);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVE2ALBUM)) {
        target.showRationale(PENDING_SAVE2ALBUM);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
      }
    }
  }

  private static final class MainActivitySave2AlbumPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a waiting request does not keep a destroyed activity alive; each callback
     * does nothing if the activity has already been collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private final String uid;

    private MainActivitySave2AlbumPermissionRequest(@NonNull MainActivity target, String uid) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.uid = uid;
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.save2Album(uid);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVE2ALBUM, REQUEST_SAVE2ALBUM);
    }
  }
}
