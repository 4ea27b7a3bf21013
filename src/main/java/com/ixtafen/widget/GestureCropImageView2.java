/*
 * Extends the uCrop crop view so an image can be loaded from a Uri and cropped either
 * asynchronously to a file or at once into a Bitmap. Both loading and cropping reach the parent's
 * private state through reflection: the load writes the input path, output path and Exif info, and
 * both crop methods read the crop rectangle. Both crop methods work on whatever bitmap, corners
 * and scale the view holds when called, so they follow a completed load.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;
import com.yalantis.ucrop.task.BitmapLoadTask;
import com.yalantis.ucrop.util.RectUtils;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.TransformImageView;

import app.drawing.fill.DebugLog;

import java.lang.reflect.Field;

public class GestureCropImageView2 extends CropImageView {

    public GestureCropImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The crop's aspect ratio comes from the layout, as uCrop's UCropView gives it.
        TypedArray a = context.obtainStyledAttributes(attrs, com.yalantis.ucrop.R.styleable.ucrop_UCropView);
        // processStyledAttributes reads values from the array, so it must run before recycle on
        // the next line; the array may not be used after recycle.
        processStyledAttributes(a);
        a.recycle();
    }

    @Override
    public void setImageUri(@NonNull Uri inputUri, @Nullable Uri outputUri) throws Exception {
        int maxBitmapSize = getMaxBitmapSize();
        // Decoding runs as an asynchronous task, with both bitmap dimensions capped at the
        // parent's maximum bitmap size; the result arrives later in one of the two callbacks
        // below, not before this method returns.
        new BitmapLoadTask(getContext(), inputUri, outputUri, maxBitmapSize, maxBitmapSize, new BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
                // The parent keeps these private, so they are set through reflection
                try {
                    // These three values are what the parent's getImageInputPath,
                    // getImageOutputPath and getExifInfo hand back, which cropAndSaveImage passes
                    // on to the crop task.
                    Field field = TransformImageView.class.getDeclaredField("mImageInputPath");
                    field.setAccessible(true);
                    field.set(GestureCropImageView2.this, imageInputPath);
                    field = TransformImageView.class.getDeclaredField("mImageOutputPath");
                    field.setAccessible(true);
                    field.set(GestureCropImageView2.this, imageOutputPath);
                    field = TransformImageView.class.getDeclaredField("mExifInfo");
                    field.setAccessible(true);
                    field.set(GestureCropImageView2.this, exifInfo);
                } catch (Exception e) {
                    // If a lookup or set fails, the fields not yet set keep their old values, but
                    // the bitmap is still shown and completion still reported.
                    e.printStackTrace();
                }
                // The decoded flag is set before the bitmap is handed over, and the listener hears
                // of completion only after both.
                mBitmapDecoded = true;
                GestureCropImageView2.this.setImageBitmap(bitmap);
                if (mTransformImageListener != null) {
                    mTransformImageListener.onLoadComplete();
                }
            }

            @Override
            public void onFailure(@NonNull Exception bitmapWorkerException) {
                DebugLog.log("onFailure: setImageUri");
                // Without a listener, a failed load is only logged and the view keeps what it
                // showed.
                if (mTransformImageListener != null) {
                    mTransformImageListener.onLoadFailure(bitmapWorkerException);
                }
            }

        }).execute();
    }

    @Override
    public void cropAndSaveImage(@NonNull Bitmap.CompressFormat compressFormat, int compressQuality,
                                 @Nullable BitmapCropCallback cropCallback) {

        // Animations are stopped and the image is snapped without animation, so the state captured
        // below is final rather than taken mid-animation.
        cancelAllAnimations();
        setImageToWrapCropBounds(false);

        RectF cropRect = null;
        try {
            Field field = CropImageView.class.getDeclaredField("mCropRect");
            field.setAccessible(true);
            cropRect = (RectF) field.get(this);
        } catch (Exception e) {
            // On failure cropRect stays null and goes into ImageState as is.
            e.printStackTrace();
        }
        // Pairs the crop rectangle with the image's current bounding box, scale and angle, all
        // read after the snap above.
        ImageState imageState = new ImageState(cropRect, RectUtils.trapToRect(mCurrentImageCorners),
                getCurrentScale(), getCurrentAngle());
        CropParameters cropParameters = new CropParameters(0 ,0, compressFormat, compressQuality,
                getImageInputPath(), getImageOutputPath(), getExifInfo());

        // The crop runs asynchronously on the view's bitmap; cropCallback receives the outcome.
        new BitmapCropTask(getContext(), getViewBitmap(), imageState, cropParameters, cropCallback)
                .execute();
    }

    /**
     * The part of the shown bitmap inside the crop rectangle, cut at once. The image is first
     * snapped to cover the rectangle; rotation is not taken into account.
     */
    public Bitmap getCropBitmap() {
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        RectF cropRect;
        try {
            Field field = CropImageView.class.getDeclaredField("mCropRect");
            field.setAccessible(true);
            cropRect = (RectF) field.get(this);
        } catch (Exception e) {
            // Unlike cropAndSaveImage, a failed lookup here is rethrown unchecked instead of
            // leaving cropRect null.
            throw new IllegalStateException(e);
        }
        // Crop and image bounds are both in view coordinates; dividing their difference by the
        // current scale turns it into bitmap pixels.
        RectF imageRect = RectUtils.trapToRect(mCurrentImageCorners);
        float scale = getCurrentScale();
        Bitmap bitmap = getViewBitmap();
        // Example: crop left 300, image left 100, scale 2 gives round(200 / 2) = 100; a crop edge
        // left of the image would give a negative value, which is clamped to 0.
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) / scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) / scale));
        // Width and height stop at the bitmap's far edges: a crop 400 wide at scale 2 wants 200
        // pixels, but with a 250-pixel bitmap and left 100 only 150 remain, so width is 150.
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() / scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() / scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
