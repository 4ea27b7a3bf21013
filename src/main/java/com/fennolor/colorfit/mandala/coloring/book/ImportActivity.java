/*
 * Screen where the user starts a new page from the camera or from the gallery, gated by a stored
 * count of free imports for non-VIP users. onResume reads that count and sets both the reminder
 * text and the available flag. onClick uses the flag to either start the chosen source through
 * ImportActivityPermissionsDispatcher or first ask for diamonds. The dispatcher calls back into
 * the show, denied and never-ask methods here, and onRequestPermissionsResult hands the system's
 * answer back to it. A gallery pick returns through onActivityResult, which forwards the returned
 * intent to GenerateActivity.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.fennolor.colorfit.mandala.coloring.book.create.GenerateActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.photo.PhotoActivity;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx_java.SdkX;
import com.google.android.material.snackbar.Snackbar;

import permissions.dispatcher.PermissionRequest;

public class ImportActivity extends ToolbarActivity {

    /**
     * Read by onClick to decide between importing straight away and asking for diamonds; it is set
     * in onResume and again after a diamond payment.
     */
    boolean available;
    /**
     * Created in onCreate, which runs before onResume reads it.
     */
    UserStore userAgent;


    /**
     * Filled in by ImportActivity_ViewBinding; it shows how many free imports are left.
     */
    @BindView(R.id.remind) TextView remind;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import;
    }

    /**
     * Entry point the dispatcher calls when the storage permission is already held or has just
     * been granted.
     */
    void showGallery() {
        showGalleryInner();
    }

    /**
     * Same gallery path, reached through READ_MEDIA_IMAGES on API 33 and above.
     */
    void showGalleryApi33() {
        showGalleryInner();
    }

    void showGalleryInner() {
        SdkX.trackSimpleEvent(EventEndPoint.UMENG, "import_gallery");
        // Request code 100 brings the picked result back to onActivityResult.
        PhotoActivity.startWithOptions(this, 100, false, false, false);
    }

    /**
     * Used when storage access was denied but the system may still ask again; the OK action has an
     * empty listener, so tapping it only closes the snackbar.
     */
    void showDenied2() {
        Snackbar.make(findViewById(android.R.id.content), R.string.storage_permission_request, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Proceeds at once, so the rationale case shows no extra UI and just asks the system again.
     */
    void showRationale2(final PermissionRequest request) {
        request.proceed();
    }

    void showDenied() {
        Snackbar.make(findViewById(android.R.id.content), R.string.camera_permission_request, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    void showRationale(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * Opens GenerateActivity with an intent that carries no image data.
     */
    void showCamera() {
        SdkX.trackSimpleEvent(EventEndPoint.UMENG, "import_take_photo");
        startActivity(new Intent(this, GenerateActivity.class));
    }

    /**
     * Used when the camera was denied and the system will no longer prompt; the action opens this
     * app's details page in system settings, where the permission can be granted by hand.
     */
    void neverAsk() {
        Snackbar.make(findViewById(android.R.id.content), R.string.camera_permission_request, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.fennolor.colorfit.mandala.coloring.book")));
                    }
                })
                .show();
    }

    void neverAsk2() {
        Snackbar.make(findViewById(android.R.id.content), R.string.storage_permission_request, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.fennolor.colorfit.mandala.coloring.book")));
                    }
                })
                .show();
    }

    /**
     * Same as showCamera but without the tracking event; the dispatcher reaches it only through
     * the second camera request code.
     */
    void showCamera2() {
        startActivity(new Intent(this, GenerateActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result is treated as a picked image; the
        // returned intent is reused with its target switched, so its data and extras reach
        // GenerateActivity.
        if (resultCode == Activity.RESULT_OK) {
            data.setClass(this, GenerateActivity.class);
            startActivity(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP users can always import and the reminder is removed from the layout (GONE).
        if (!userAgent.isVip()) {
            // Defaults to 3 when nothing is stored; GenerateActivity takes one per page made.
            int count = PreferenceUtils.getInt(this, "importRemindCount", 3);
            // A stored value of 0 or less hides the reminder but keeps its space (INVISIBLE); for
            // example, a stored 2 instead sets available and fills the reminder text with 2.
            if (count <= 0) {
                remind.setVisibility(View.INVISIBLE);
                available = false;
            } else {
                available = true;
                remind.setText(getString(R.string.import_remind, count));
            }
        } else {
            available = true;
            remind.setVisibility(View.GONE);
        }
    }

    /**
     * Only the camera and gallery ids do anything; when imports are available, any other id is
     * ignored.
     */
    public void onClick(View view) {
        if (available) {
            switch (view.getId()) {
                case R.id.camera:
                    ImportActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
                    break;
                case R.id.gallery:
                    showGalleryWithPermissionCheck();
                    break;
            }
        } else {
            // No free imports left: unlock one by spending diamonds, then continue with the chosen source
            new DiamondConsumeDialog(this, new DiamondConsumeListener() {
                @Override
                public void onDiamondConsume() {
                    // Storing 1 means an onResume that runs before the import is used, such as
                    // after a permission dialog, reads 1 and keeps available true.
                    available = true;
                    PreferenceUtils.putInt(ImportActivity.this, "importRemindCount", 1);
                    if (view.getId() == R.id.camera) {
                        ImportActivityPermissionsDispatcher.showCameraWithPermissionCheck(ImportActivity.this);
                    } else if (view.getId() == R.id.gallery) {
                        showGalleryWithPermissionCheck();
                    }
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAgent = new UserStore(this);
    }

    // Android 13+ reads images through READ_MEDIA_IMAGES instead of external storage
    void showGalleryWithPermissionCheck() {
        if (Build.VERSION.SDK_INT >= 33) {
            ImportActivityPermissionsDispatcher.showGalleryApi33WithPermissionCheck(this);
        } else {
            // Below API 33 the gallery asks for WRITE_EXTERNAL_STORAGE instead.
            ImportActivityPermissionsDispatcher.showGalleryWithPermissionCheck(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the grant results are passed on; the dispatcher tells requests apart by request
        // code.
        ImportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }
}
