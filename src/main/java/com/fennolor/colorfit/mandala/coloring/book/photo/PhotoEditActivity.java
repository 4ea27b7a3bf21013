/*
 * Loads the picked image downsampled to fit the screen and lets the user frame it in a crop view.
 * On done, it returns the crop, scaled to a fixed square, as a bitmap extra named data.
 * PhotoActivity receives that reply under request code 20000 and passes it on to its own caller.
 */
package com.fennolor.colorfit.mandala.coloring.book.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.storage.BitmapLoader;
import com.ixtafen.widget.GestureCropImageView2;

import app.drawing.fill.DebugLog;

public class PhotoEditActivity extends ToolbarActivity {

  @BindView(R.id.image) GestureCropImageView2 image;

  public static void start(Activity activity, String path, int requestCode) {
    activity.startActivityForResult(
        new Intent(activity, PhotoEditActivity.class)
            .putExtra("path", path),
        requestCode);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_photo_edit;
  }

  public void onClick(View view) {
    // Only the done button sets a result; every click, done or not, ends in onBackPressed, so the
    // other buttons leave without one.
    switch (view.getId()) {
      case R.id.done:
        Bitmap result = image.getCropBitmap();
        int dimension = getResources().getDimensionPixelSize(R.dimen.photo_crop_size);
        // Scaled to photo_crop_size pixels on each side, whatever the shape of the crop.
        result = Bitmap.createScaledBitmap(result, dimension, dimension, true);
        Intent data = new Intent();
        data.putExtra("data", result);
        setResult(RESULT_OK, data);
    }
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String path = getIntent().getStringExtra("path");
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass reads only the width and height, with no pixels allocated, so the sample size
    // can be chosen before the real decode.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inJustDecodeBounds = false;
    int max = getResources().getDisplayMetrics().widthPixels;
    // The larger side is measured against 80% of the screen width: on a 1080-pixel screen, (int)
    // (1080 * 0.8) = 864.
    options.inSampleSize = BitmapLoader.computeInSampleSize(Math.max(options.outWidth, options.outHeight), (int) (max * 0.8));
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    // A missing or undecodable file leaves nothing to crop, so the screen closes without a result.
    if (bitmap == null) {
      finish();
      return;
    }
    image.setImageBitmap(bitmap);
    DebugLog.log(String.format("path: %s, size: %dx%d", path, bitmap.getWidth(), bitmap.getHeight()));
  }
}
