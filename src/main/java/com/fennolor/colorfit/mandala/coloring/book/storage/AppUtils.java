/*
 * Static helpers for file storage, seek bar drawables, store links, artwork export and purchase
 * lookups. exportArtwork is the main chain: it decodes the artwork bitmaps and flattens them onto
 * white, then takes a file name from createPictureFileCompat. It may then stamp a watermark,
 * writes a PNG and hands the file to scanMediaFile. The two seek bar builders size their bitmaps
 * from the bar's current width, so they need a laid-out bar, because a width of zero makes
 * Bitmap.createBitmap throw. The purchase helpers treat AppConfig.diamondLevels and
 * AppConfig.diamondCosts as parallel arrays matched by index.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import app.drawing.fill.DebugLog;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppUtils {
    /**
     * Broadcasts a media scanner request with the file's Uri so the saved image gets indexed and
     * becomes visible to gallery apps.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Only a path is built, in the cache directory with a random UUID name; nothing is created on
     * disk.
     */
    public static File newTempFile(Context context) {
        return new File(context.getCacheDir(), UUID.randomUUID().toString());
    }

    /**
     * Tries the public Pictures folder, then Downloads, then a fixed external storage path, each
     * with a colorfit subfolder, and throws only when none of the three exists or can be made. The
     * name is the local time to the second plus .png, so two calls within one second return the
     * same path.
     */
    public static File createPictureFile() throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "colorfit");
        if (!file.exists() && !file.mkdir()) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "colorfit");
            if (!file.exists() && !file.mkdir()) {
                file = new File("/sdcard/colorfit");
                if (!file.exists() && !file.mkdir()) {
                    throw new IOException("create dir failed");
                }
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return new File(file, simpleDateFormat.format(new Date()) + ".png");
    }

    /**
     * Below API 29 it delegates to createPictureFile; from 29 on it runs the same directory
     * fallback and naming inline, and the context is never read.
     */
    public static File createPictureFileCompat(Context context) throws IOException {
        if (android.os.Build.VERSION.SDK_INT < 29) {
            return createPictureFile();
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "colorfit");
        if (!file.exists() && !file.mkdir()) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "colorfit");
            if (!file.exists() && !file.mkdir()) {
                file = new File("/sdcard/colorfit");
                if (!file.exists() && !file.mkdir()) {
                    throw new IOException("create dir failed");
                }
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return new File(file, simpleDateFormat.format(new Date()) + ".png");
    }

    /**
     * mkdir makes only the last level, so dir must sit under the files directory or under a folder
     * that already exists. Its result is ignored, so a failure only shows when the returned path
     * is written.
     */
    public static File newFileInDir(Context context, String dir) {
        File theFile = new File(context.getFilesDir(), dir);
        if (!theFile.exists()) {
            theFile.mkdir();
        }
        return new File(theFile, UUID.randomUUID().toString());
    }

    /**
     * Builds a strip as wide as the bar and 2*len tall, shaped as a capsule and filled with a grey
     * and white checker. The enabled state also gets a transparent-to-black gradient over the
     * checker.
     */
    public static Drawable createSeekBarThumb(SeekBar seekBar, int len) {

        // The len by len tile gets grey squares in its top-left and bottom-right quarters, so
        // repeating it gives a checkerboard with squares len/2 wide.
        Bitmap bitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seekBar.getResources().getColor(android.R.color.darker_gray));
        Rect rect = new Rect(0, 0, len / 2, len / 2);
        canvas.drawRect(rect, paint);
        // Offsetting by the quarter's own width and height moves it to the bottom-right quarter.
        rect.offset(rect.width(), rect.height());
        canvas.drawRect(rect, paint);
        BitmapShader bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);

        Bitmap tmp = Bitmap.createBitmap(seekBar.getWidth(), len * 2, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(tmp);

        // Each end is traced with quarter arcs inside a square as tall as the strip, so both ends
        // are half-circles of radius len joined by straight top and bottom edges.
        Path thumbMask = new Path();
        thumbMask.moveTo(0, tmp.getHeight() / 2f);
        RectF rectF = new RectF(0, 0, tmp.getHeight(), tmp.getHeight());
        thumbMask.arcTo(rectF, 180, 90, false);
        thumbMask.lineTo(tmp.getWidth() - rectF.width(), 0);
        rectF.offset(tmp.getWidth() - rectF.width(), 0);
        thumbMask.arcTo(rectF, 270, 90, false);
        thumbMask.arcTo(rectF, 0, 90, false);
        thumbMask.lineTo(rectF.width(), tmp.getHeight());
        rectF.set(0, 0, tmp.getHeight(), tmp.getHeight());
        thumbMask.arcTo(rectF, 90, 90, false);
        thumbMask.close();
        // The clip stays on the canvas, so both the checker fill and the later gradient cover only
        // the capsule.
        canvas.clipPath(thumbMask);
        paint.setShader(bitmapShader);
        canvas.drawPaint(paint);

        // Copied before the gradient is drawn, so the disabled state shows only the checker.
        Bitmap empty = tmp.copy(Bitmap.Config.ARGB_8888, false);
        // The gradient shader replaces the checker shader on the same paint, running from
        // transparent at the left edge to black at the right.
        paint.setShader(new LinearGradient(0, 0, tmp.getWidth(), 0, new int[]{Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);

        Drawable filled = new BitmapDrawable(seekBar.getResources(), tmp);
        Drawable plain = new BitmapDrawable(seekBar.getResources(), empty);
        // StateListDrawable picks the first entry that matches, so the enabled entry must come
        // before the wildcard, which matches every state.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_enabled}, filled);
        res.addState(StateSet.WILD_CARD, plain);
        // Centres the 2*len-tall image vertically: a bar 60 high with len 10 gives 20 above and 20
        // below, and 20 + 20 + 20 = 60.
        int offset = seekBar.getHeight() / 2 - len;
        return new InsetDrawable(res, 0, offset, 0, offset);
    }

    /**
     * Draws a wedge: a circle of radius len/5 at the left is joined by its outer tangent lines to
     * a circle of radius len at the right. The wedge is dark grey for progress, and a lighter grey
     * copy serves as the track.
     */
    public static Drawable createSeekBarProgress(SeekBar seekBar, int len) {
        Bitmap bitmap = Bitmap.createBitmap(seekBar.getWidth(), len * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int clr = Color.parseColor("#333333");

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(clr);
        seekBar.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        Path thumbMask = new Path();
        float smallRadius = len / 5f;
        thumbMask.addCircle(smallRadius, bitmap.getHeight() / 2f, smallRadius, Path.Direction.CCW);
        thumbMask.addCircle(bitmap.getWidth() - len, bitmap.getHeight() / 2f, len, Path.Direction.CCW);

        // Angle of the outer tangent: the centres are d = width - len - len/5 apart, and
        // cos(alpha) = (len - len/5) / d. With len 10 and width 212, d = 200 and cos(alpha) =
        // 8/200 = 0.04, so alpha is about 87.7 degrees.
        double alpha = Math.acos((len - smallRadius) / (bitmap.getWidth() - smallRadius - len));

        // x0,y0 and x1,y1 are the upper tangent points on the small and large circle; the lower
        // points mirror them about the middle line as height - y.
        float x0 = (float) (smallRadius - smallRadius * Math.cos(alpha));
        float y0 = (float) (bitmap.getHeight() / 2f - smallRadius * Math.sin(alpha));
        float x1 = (float) (bitmap.getWidth() - len - len * Math.cos(alpha));
        float y1 = (float) (bitmap.getHeight() / 2f - len * Math.sin(alpha));
        // The polygon runs through both upper tangent points, the large centre, the mirrored lower
        // points and the small centre, filling the gap between the circles.
        Path triPath = new Path();
        triPath.moveTo(x0, y0);
        triPath.lineTo(x1, y1);
        triPath.lineTo(bitmap.getWidth() - len, bitmap.getHeight() / 2f);
        triPath.lineTo(x1, bitmap.getHeight() - y1);
        triPath.lineTo(x0, bitmap.getHeight() - y0);
        triPath.lineTo(smallRadius, bitmap.getHeight() / 2f);
        triPath.close();
        canvas.drawPath(thumbMask, paint);
        canvas.drawPath(triPath, paint);

        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        BitmapDrawable progress = new BitmapDrawable(seekBar.getResources(), bitmap);
        InsetDrawable progressDrawable = new InsetDrawable(progress, 0, seekBar.getHeight() / 2 - len, 0, seekBar.getHeight() / 2 - len);
        Bitmap empty = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas.setBitmap(empty);
        // SRC_IN recolours only pixels that already have alpha, so the track keeps the exact wedge
        // shape, now in #888888.
        canvas.drawColor(Color.parseColor("#888888"), PorterDuff.Mode.SRC_IN);
        BitmapDrawable background = new BitmapDrawable(seekBar.getResources(), empty);
        InsetDrawable insetBackground = new InsetDrawable(background, 0, seekBar.getHeight() / 2 - len, 0, seekBar.getHeight() / 2 - len);

        Drawable drawable;
        if (lollipop) {
            // Lollipop and later: the whole layer list is inset once
            ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});

            // These ids let the seek bar find the track layer and the progress layer inside the
            // LayerDrawable.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);

            drawable = new InsetDrawable(layerDrawable, 0, seekBar.getHeight() / 2 - len, 0, seekBar.getHeight() / 2 - len);
        } else {
            // Older versions: each layer is inset on its own
            ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{insetBackground, clipDrawable});
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);
            drawable = layerDrawable;
        }
        return drawable;
    }

    /**
     * Resolves a market details link for pkg and picks the first activity whose package begins
     * with com.android, defaulting to com.android.vending. The returned intent is always the web
     * store link, with this app's package as utm_source referrer. It is pinned to the chosen store
     * only when one was found and that store also resolves the web link; otherwise any handler may
     * open it.
     */
    public static Intent buildRateIntent(Context context, String pkg) {
        String ref = "&referrer=utm_source%3D" + context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        String shop = "com.android.vending";
        boolean shopFound = false;
        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {
                if (ri.activityInfo != null && ri.activityInfo.packageName != null && ri.activityInfo.packageName.startsWith("com.android")) {
                    shopFound = true;
                    shop = ri.activityInfo.packageName;
                    intent.setPackage(shop);
                    break;
                }
            }
        }

        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + ref));
        if (shopFound) {
            webIntent.setPackage(shop);
            resolveInfos = context.getPackageManager().queryIntentActivities(webIntent, 0);
            if (resolveInfos == null || resolveInfos.size() <= 0) {
                webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + ref));
            }
        }
        return webIntent;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static File exportArtwork(Context context, Artwork artwork) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap export;
        // DST_ATOP with white keeps existing pixels and puts white behind them, so transparent
        // areas export as white. With an empty snapshotPath only the line art from artUri is used;
        // otherwise the paint layer from paintPath comes first.
        if (TextUtils.isEmpty(artwork.snapshotPath)) {
            export = BitmapLoader.decodeFromUriString(context, artwork.artUri, options);
            Canvas canvas = new Canvas(export);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
        } else {
            export = BitmapFactory.decodeFile(artwork.paintPath, options);
            Canvas canvas = new Canvas(export);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);

            // The line art is only read and drawn on top, so it is decoded immutable and recycled
            // once drawn.
            options.inMutable = false;
            Bitmap lineBitmap = BitmapLoader.decodeFromUriString(context, artwork.artUri, options);
            canvas.drawBitmap(lineBitmap, 0, 0, null);
            lineBitmap.recycle();
        }

        File exportFile = null;
        FileOutputStream fos = null;
        try {
            exportFile = createPictureFileCompat(context);
            // The watermark is drawn when the watermark preference is false, aligned to the
            // bottom-right corner. The larger resource is used when AppConfig.thumbHeight exceeds
            // 1024.
            if (!PreferenceUtils.getBoolean(context, "watermark")) {
                Canvas canvas = new Canvas(export);
                Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), (AppConfig.thumbHeight > 1024 ? R.drawable.watermark_1024 : R.drawable.watermark_768));
                canvas.drawBitmap(watermark, export.getWidth() - 1f * watermark.getWidth(), export.getHeight() - 1f * watermark.getHeight(), null);
            }
            fos = new FileOutputStream(exportFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            export.compress(Bitmap.CompressFormat.PNG, 100, fos);
            scanMediaFile(context, exportFile);
            DebugLog.info("export file path:" + exportFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return exportFile;
    }

    /**
     * Finds sku in AppConfig.diamondLevels and returns the cost at the same index of
     * AppConfig.diamondCosts. An unknown sku gives index -1, and the array access then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int priceOf(String sku) {
        List<String> diamondLevels = new ArrayList<>();
        diamondLevels.addAll(Arrays.asList(AppConfig.diamondLevels));
        return AppConfig.diamondCosts[diamondLevels.indexOf(sku)];
    }

    /**
     * Falls back to 1 when this app's own package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        int result = 1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes 60% of the shorter screen side, capped at AppConfig.thumbHeight: a 1080 by 1920 screen
     * gives 648, unless thumbHeight is lower.
     */
    public static int getThumbnailSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.min((int) (0.6f * Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)), AppConfig.thumbHeight);
    }

    /**
     * Creates the work folder in internal files storage on first use and throws IOException if it
     * cannot be made.
     */
    public static File getWorkDir(Context context) throws IOException {
        File file = new File(context.getFilesDir(), "work");
        if (!file.exists() && !file.mkdir()) {
            throw new IOException();
        }
        return file;
    }

    public static boolean isFlagOn(String flag) {
        return isFlagTrue(flag);
    }

    /**
     * Scans AppConfig.diamondLevels in order. A null test matches nothing, because equals is
     * called on each entry.
     */
    public static boolean isInLookup(String test) {
        for (String t : AppConfig.diamondLevels) {
            if (t.equals(test)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the string looked up for flag is exactly "1"; a null result gives false.
     */
    public static boolean isFlagTrue(String flag) {
        String k = com.yifants.sdk.b_2.c(flag);
        return "1".equals(k);
    }

    /**
     * A failed package lookup means the package is not installed, so false is returned after the
     * stack trace is printed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void noOp(String s) {}

}
