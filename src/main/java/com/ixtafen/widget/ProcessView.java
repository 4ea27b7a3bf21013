/*
 * Draws an image with a cover bitmap over it, both stretched to the view's size or to any rect
 * given to drawLayers. The image is tinted by a blue lighten filter unless composite mode is on;
 * the cover then goes on top with the multiply or plain paint, or with an inverting screen paint
 * when the white-cover flag is set. Without a live cover nothing is drawn, not even the image.
 * Setters for the bitmaps and the two cover flags request a redraw; setMultiply and
 * setCompositeMode do not.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ProcessView extends View {

    private Bitmap cover, image;
    private boolean drawWhiteCover;
    private boolean compositeMode;
    private boolean hideCover;

    private Rect bounds = new Rect();
    private Paint paint;
    /**
     * Shared by image and cover: setMultiply picks this or plainPaint, and drawLayers changes the
     * chosen paint's colour filter per layer.
     */
    private Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint plainPaint;
    private Paint compositePaint;

    private ColorFilter tintFilter;

    public ProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        plainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint = multiplyPaint;

        // For opaque pixels LIGHTEN keeps the brighter of blue and the pixel in each channel, so
        // black becomes pure blue and white stays white.
        tintFilter = new PorterDuffColorFilter(Color.parseColor("#0000ff"), PorterDuff.Mode.LIGHTEN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTo(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for drawTo, so drawing into another canvas uses this view's last size; it stays
        // empty until the first size change.
        bounds.set(0, 0, w, h);
    }

    public void drawTo(Canvas canvas) {
        drawLayers(canvas, bounds);
    }

    public void drawLayers(Canvas canvas, Rect rect) {
        if (cover != null && !cover.isRecycled()) {
            if (image != null && !image.isRecycled()) {
                paint.setColorFilter(compositeMode ? null : tintFilter);
                canvas.drawBitmap(image, null, rect, paint);
            }
            // Cleared right after the image so the cover, drawn with the same paint, is never
            // tinted.
            paint.setColorFilter(null);
            if (!hideCover) {
                if (drawWhiteCover) {
                    // If composite mode was never switched on, compositePaint is still null and
                    // the cover is drawn with default paint.
                    canvas.drawBitmap(cover, null, rect, compositePaint);
                } else {
                    canvas.drawBitmap(cover, null, rect, paint);
                }
            }
        }
    }

    /**
     * Drops the references without recycling or redrawing; the view looks the same until its next
     * draw.
     */
    public void clearBitmaps() {
        image = null;
        cover = null;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCompositeMode(boolean compositeMode) {
        this.compositeMode = compositeMode;
        if (this.compositeMode) {
            if (compositePaint == null) {
                compositePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ColorMatrix matrix = new ColorMatrix();
                // Inverts colour and keeps alpha: each of red, green and blue becomes 255 minus
                // itself, so black turns white and white turns black, and SCREEN with black leaves
                // what lies beneath unchanged.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0
                });
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                compositePaint.setColorFilter(filter);
                compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            }
        }
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
        if (cover == null) {
            // Removing the cover drops the image too, since nothing is drawn without a cover.
            image = null;
        }
        invalidate();
    }

    public void setDrawWhiteCover(boolean drawWhiteCover) {
        if (this.drawWhiteCover != drawWhiteCover) {
            this.drawWhiteCover = drawWhiteCover;

            invalidate();
        }
    }

    public void setHideCover(boolean hideCover) {
        if (this.hideCover != hideCover) {
            this.hideCover = hideCover;

            invalidate();
        }
    }

    public void setMultiply(boolean multiply) {
        // No redraw is requested; the new paint takes effect on the next draw.
        this.paint = multiply ? multiplyPaint : plainPaint;
    }
}
