/*
 * Lets the user pick one JPEG or PNG from the device's image store. The image can come from a grid
 * of every image, from the grid narrowed to one folder, or from a camera photo started by a tile
 * in the grid. onCreate queries the media store on a worker thread and hands the cursor to
 * onLoadFinished on the UI thread. onLoadFinished fills photoAdapter with all paths and
 * folderAdapter with per-folder lists. A tapped photo either returns its path at once or goes
 * through PhotoEditActivity first, depending on the resize extra, and camera taps pass through
 * PhotoCameraPermissions to launchCamera.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.ixtafen.widget.GridSpacingDecoration;
import com.google.android.material.snackbar.Snackbar;
import com.fennolor.colorfit.mandala.coloring.book.R;

import app.drawing.fill.DebugLog;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor>, PhotoFolderAdapter.FolderClickListener {

  /**
   * Code elsewhere reads these columns by position: 0 is the file path, 2 the add date, 3 the MIME
   * type and 4 the size.
   */
  private final String[] projection = new String[]{
      MediaStore.Images.ImageColumns.DATA,
      MediaStore.Images.ImageColumns.DISPLAY_NAME,
      MediaStore.Images.ImageColumns.DATE_ADDED,
      MediaStore.Images.ImageColumns.MIME_TYPE,
      MediaStore.Images.ImageColumns.SIZE,
      MediaStore.Images.ImageColumns._ID,
      MediaStore.Images.ImageColumns.BUCKET_ID,
      MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};

  /**
   * Null or empty paths count as missing, so media rows whose file is gone are dropped.
   */
  private boolean isFileExists(String path) {
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }

  /**
   * Defaults: the crop step is on, camera file output is off and the camera tile is shown.
   */
  public static void start(Activity activity, int requestCode) {
    startWithOptions(activity, requestCode, true, false, true);
  }

  /**
   * The three flags travel as intent extras, read in onCreate and launchCamera; the caller gets
   * the chosen image in its own onActivityResult under requestCode.
   */
  public static void startWithOptions(Activity activity, int requestCode, boolean resize, boolean outputCapture, boolean takePhoto) {
    activity.startActivityForResult(
        new Intent(activity, PhotoActivity.class)
            .putExtra("EXTRA_RESIZE", resize)
            .putExtra("EXTRA_TAKE_PHOTO", takePhoto)
            .putExtra("EXTRA_OUTPUT_CAPTURE", outputCapture),
        requestCode);
  }

  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.viewStub) ViewStub viewStub;
  @BindView(R.id.progress) View progress;

  PhotoAdapter photoAdapter;
  PhotoFolderAdapter folderAdapter;

  View folderPanel;
  RecyclerView folderList;

  /**
   * Set only when launchCamera creates a temp file for the camera to write to; onActivityResult
   * then returns this path instead of the camera's reply intent.
   */
  String outputPath;

  @Override
  public int getLayoutId() {
    return R.layout.activity_photo;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The three columns match PhotoAdapter's thumbSize, which is a third of the screen width, and
    // the decoration's column count.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.photo_grid_spacing), 3));
    boolean resize = getIntent().getBooleanExtra("EXTRA_RESIZE", true);
    photoAdapter = new PhotoAdapter(this, getIntent().getBooleanExtra("EXTRA_TAKE_PHOTO", true), new PhotoAdapter.PhotoClickListener() {
      @Override
      public void onPhotoClick(String path) {
        if (resize) {
          // 20000 is the request code under which onActivityResult receives the cropped result.
          PhotoEditActivity.start(PhotoActivity.this, path, 20000);
        } else {
          // Without resize, the chosen path goes straight back to the caller.
          Intent data = new Intent();
          data.putExtra("EXTRA_PATH", path);
          setResult(Activity.RESULT_OK, data);
          finish();
        }
      }
    });
    folderAdapter = new PhotoFolderAdapter();
    folderAdapter.setFolderClickListener(this);
    recyclerView.setAdapter(photoAdapter);

    // The media query runs off the UI thread. The cursor is closed on the UI thread only after
    // onLoadFinished has copied every path into plain lists, so nothing reads it afterwards.
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Cursor cursor = queryImages();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Called directly with a null loader, because this load does not go through the loader
            // framework.
            onLoadFinished(null, cursor);
            if (cursor != null) {
              cursor.close();
            }
          }
        });
      }
    }).start();
  }

  /**
   * Keeps rows whose size is above zero and whose MIME type is image/jpeg or image/png, newest
   * first by add date.
   */
  Cursor queryImages() {
    return getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection,
        projection[4] + ">0" + " AND (" + projection[3] + "=? OR " + projection[3] + "=?)",
        new String[]{"image/jpeg", "image/png"}, projection[2] + " DESC");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_photo, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_bucket:
        // A second tap on the menu item closes the panel while it is showing.
        if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
          hideFolderPanel();
        } else {
          showFolderPanel();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Id 0 lists all JPEG and PNG images. Id 1 lists images whose path contains the "path" string
   * from args: "Camera" becomes the pattern "%Camera%", which matches any file path with that text
   * anywhere. Both variants require a size above zero and sort newest first.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    CursorLoader loader = null;
    if (id == 0) {
      loader = new CursorLoader(this,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          projection,
          projection[4] + ">0" + " AND (" + projection[3] + "=? OR " + projection[3] + "=?)",
          new String[]{"image/jpeg", "image/png"}, projection[2] + " DESC");
    } else if (id == 1) {
      loader = new CursorLoader(this,
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          projection,
          projection[4] + ">0" + " AND " + projection[0] + " like ?",
          new String[]{"%" + args.getString("path") + "%"}, projection[2] + " DESC");
    }
    DebugLog.log("onCreateLoader");
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // The spinner hides even for a null or empty cursor; in that case the adapters keep whatever
    // they held.
    progress.setVisibility(View.GONE);
    if (data != null && data.getCount() > 0) {
      List<String> paths = new ArrayList<>();
      final LongSparseArray<String> folders = new LongSparseArray<>();
      final LongSparseArray<List<String>> folderPaths = new LongSparseArray<>();
      data.moveToFirst();
      // Rows arrive newest first, so each folder's list is newest first too. Its element 0, used
      // as the folder thumbnail, is therefore its latest image.
      do {
        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        if (!isFileExists(path)) {
          // In a do-while, continue jumps to the moveToNext test, so a missing file just skips the
          // row.
          continue;
        }
        String folderName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long folderId = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
        // A folder is recorded only after its row's file is found on disk, so every folder here
        // gets at least one path in folderPaths; PhotoFolderAdapter's thumbnail lookup depends on
        // that.
        folders.put(folderId, folderName);
        if (!TextUtils.isEmpty(path)) {
          paths.add(path);
          if (folderPaths.indexOfKey(folderId) < 0) {
            folderPaths.put(folderId, new ArrayList<String>());
          }
          folderPaths.get(folderId).add(path);
        }
      } while (data.moveToNext());
      photoAdapter.setPaths(paths);
      folderAdapter.setFolders(folders, folderPaths);
    }

    // Logs the raw row count, which includes rows skipped for missing files.
    DebugLog.log("photoCount " + (data == null ? 0 : data.getCount()));
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    DebugLog.log("onLoaderReset");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles both the crop request (20000) and the camera request (10000). For the camera request,
    // when launchCamera set outputPath, the reply is that path plus a camera flag instead of the
    // returned intent. A cancelled result leaves this screen open.
    if (resultCode == RESULT_OK) {
      if (requestCode == 10000 && outputPath != null) {
        data = new Intent();
        data.putExtra("EXTRA_PATH", outputPath);
        data.putExtra("EXTRA_FROM_CAMERA", true);
      }
      setResult(RESULT_OK, data);
      finish();
    }
  }

  void showFolderPanel() {
    // The stub is inflated on first use only; later calls reuse folderPanel and folderList.
    if (folderPanel == null) {
      viewStub.inflate();
      folderPanel = findViewById(R.id.folder_panel);
      folderList = folderPanel.findViewById(R.id.sheetRecyclerView);
      folderList.setLayoutManager(new LinearLayoutManager(this));
      folderList.setAdapter(folderAdapter);

      folderPanel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideFolderPanel();
        }
      });
      // On first show the list has no height yet, so the slide-in waits for the first pre-draw
      // pass. The listener removes itself so it runs once, and returning false drops that frame so
      // the list is not drawn in place before it is moved up.
      folderList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          folderList.getViewTreeObserver().removeOnPreDrawListener(this);
          folderList.setTranslationY(-folderList.getHeight());
          folderList.animate().translationY(0).setStartDelay(0).start();
          return false;
        }
      });
    } else {
      // The list is already laid out, so it can start one height above its place and slide down at
      // once.
      folderList.setTranslationY(-folderList.getHeight());
      folderList.animate().translationY(0).setStartDelay(0).start();
    }
    // hideFolderPanel leaves the panel at alpha 0, so full opacity is restored before showing it
    // again.
    folderPanel.setAlpha(1);
    folderPanel.setVisibility(View.VISIBLE);
  }

  void hideFolderPanel() {
    // Hiding has two stages: the list slides up out of view, then the whole panel fades over 100
    // ms and is set to GONE. Each listener clears itself on end so it does not fire for later
    // animations on the same view.
    folderList.animate().translationY(-folderList.getHeight()).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        folderList.animate().setListener(null);
        folderPanel.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            folderPanel.animate().setListener(null);
            folderPanel.setVisibility(View.GONE);
          }
        });
      }
    }).start();
  }

  @Override
  public void onFolderClick(String folderName, List<String> paths) {
    hideFolderPanel();
    // Replaces the grid with that folder's paths; PhotoAdapter copies the entries into its own
    // list, so the folder's list is left as it was.
    photoAdapter.setPaths(paths);
  }

  /**
   * Toggles the folder panel when the view with id title is clicked; clicks on any other view do
   * nothing.
   */
  public void onClick(View v) {
    if (v.getId() == R.id.title) {
      if (folderPanel != null && folderPanel.getVisibility() != View.GONE) {
        hideFolderPanel();
      } else {
        showFolderPanel();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so that a camera grant can go on to launchCamera or to the refusal
    // prompts.
    PhotoCameraPermissions.onCameraPermissionResult(this, requestCode, grantResults);
  }

  void showRationale(final PermissionRequest request) {
    // Shows no explanation and asks for the permission straight away.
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

  /**
   * Reached when the camera permission is refused and the system will no longer ask; the action
   * opens this app's details page in system settings.
   */
  void neverAsk() {
    Snackbar.make(findViewById(android.R.id.content), R.string.camera_permission_request, Snackbar.LENGTH_LONG)
        .setAction(R.string.action_settings, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.fennolor.colorfit.mandala.coloring.book"));
            startActivity(intent);
          }
        })
        .show();
  }

  /**
   * Does nothing when no app can handle image capture. With EXTRA_OUTPUT_CAPTURE set, the camera
   * writes to a temp file shared through the FileProvider authority; otherwise no output is given
   * and the camera app replies with its own intent. Either way the reply comes back under request
   * code 10000.
   */
  void launchCamera() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Ensure that there's a camera activity to handle the intent
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      // Create the File where the photo should go
      File photoFile = null;
      boolean outputCapture = getIntent().getBooleanExtra("EXTRA_OUTPUT_CAPTURE", false);
      if (outputCapture) {
        try {
          // With no directory given, createTempFile uses the default temporary directory. On
          // failure photoFile stays null and capture goes on without an output file.
          photoFile = File.createTempFile("temp", ".png");
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (photoFile != null) {
          outputPath = photoFile.getAbsolutePath();
        }
      }
      if (photoFile != null) {
        Uri photoURI = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, 10000);
      } else {
        startActivityForResult(takePictureIntent, 10000);
      }
    }
  }
}
