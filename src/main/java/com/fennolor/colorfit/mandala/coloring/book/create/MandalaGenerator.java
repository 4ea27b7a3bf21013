/*
 * Turns a loaded image into traced line art with a matching fill image, and stores the pair as a
 * new artwork record. A RenderScript context is built on a background thread. It filters the
 * source at an adjustable level and reads back a pixel count that the filter writes, which decides
 * whether the result is usable. A separate sketch version is made once when the image loads.
 * Tracing runs on its own thread: it turns the working bitmap into an SVG, renders that into a
 * square bitmap, fills its gaps into a second bitmap and saves both, posting each screen update
 * through the handler. Call loadBitmap after construction and before applyLevel or startTracing;
 * release tears everything down afterwards.
 */
package com.fennolor.colorfit.mandala.coloring.book.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.caverock.androidsvg.SVG;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;
import com.ixtafen.trace.Objects.path;
import com.ixtafen.trace.Trace;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.drawing.fill.BitmapBlender;
import app.drawing.fill.BitmapCreator;
import app.drawing.fill.DebugLog;
import app.drawing.fill.RangeMapper;
import app.drawing.fill.RenderScriptProvider;

import renderscript.scripts.AdaptiveScript;
import renderscript.scripts.RsBlurScript;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MandalaGenerator {

    GenerateActivity activity;
    Context context;

    /**
     * Picks which bitmap pair saveInBackground stores: Grayscale uses workBitmap, Light uses
     * traceBitmap.
     */
    ColorMode colorMode = ColorMode.Light;
    /**
     * Starts at 0. Because applyLevel clamps to at least 0.18, the first call always differs by
     * more than 0.01 and runs the filter.
     */
    private float currentLevel;
    Thread traceThread;
    boolean tracing;
    /**
     * Set by release and checked by the trace thread before each heavy stage, so a released
     * generator stops instead of writing to freed resources.
     */
    AtomicBoolean released = new AtomicBoolean(false);
    boolean finished;
    AdaptiveScript adaptiveScript;
    Bitmap workBitmap;
    Bitmap sketchBitmap;
    Bitmap sourceBitmap;
    String artworkUid;
    Handler handler;
    /**
     * Shared by loadBitmap, applyLevel and the trace thread. Each use binds a bitmap and unbinds
     * it with setBitmap(null), so no recycled bitmap stays attached.
     */
    Canvas canvas = new Canvas();
    Bitmap traceBitmap;
    /**
     * A single unsigned 32-bit cell that the blur script writes its pixel count into;
     * countBlackPixels reads it back.
     */
    Allocation countAllocation;
    Allocation sourceAllocation;
    int lastBlackCount;
    Bitmap filledBitmap;
    boolean blackRatioOk;
    RenderScript renderScript;
    RsBlurScript blurScript;
    /**
     * Becomes true only after every RenderScript object is built on the init thread. loadBitmap
     * and release spin on it before they touch those fields.
     */
    AtomicBoolean renderReady = new AtomicBoolean(false);

    public MandalaGenerator(GenerateActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.handler = new Handler();
        initRenderScript();
    }

    /**
     * Takes the counted pixels as a fraction of all pixels. For example, 50,000 of a 1000x1000
     * image gives 0.05, which passes. 500,000 gives 0.5, which fails, and so does anything at or
     * below 0.018.
     */
    private boolean isBlackRatioValid(float blackPercent) {
        DebugLog.debug("blackPercent: " + blackPercent);
        return 0.018f < blackPercent && blackPercent < 0.4f;
    }

    private void filterWithSource(Bitmap workBitmap, boolean invert, float strength) {
        filterBitmap(sourceAllocation, workBitmap, invert, strength);
    }

    /**
     * Order matters here: invert and strength are set first, the target is cleared, prepare runs
     * before blur, and the result is copied back before the count is read. The output allocation
     * is per call and destroyed here, but the input belongs to the caller.
     */
    final void filterBitmap(Allocation input, Bitmap workBitmap, boolean invert, float strength) {
        blurScript.setInvert(invert);
        blurScript.setStrength(strength);
        workBitmap.eraseColor(Color.TRANSPARENT);
        Allocation output = Allocation.createFromBitmap(this.renderScript, workBitmap);
        blurScript.prepare();
        blurScript.blur(input, output);
        output.copyTo(workBitmap);
        output.destroy();
        countBlackPixels();
    }

    private void initRenderScript() {
        // Builds RenderScript off the calling thread, since creating the context and scripts can
        // take a while. The daemon flag keeps this thread from holding the process open.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                renderScript = RenderScript.create(context);
                blurScript = new RsBlurScript(renderScript);
                countAllocation = Allocation.createSized(renderScript, Element.U32(renderScript), 1);
                blurScript.setCountAllocation(countAllocation);
                adaptiveScript = new AdaptiveScript(renderScript);
                adaptiveScript.setIterations(4);
                // Twenty-five equal weights of 1/25 sum to 1, so the adaptive pass keeps overall
                // brightness unchanged.
                float[] coefficients = new float[25];
                Arrays.fill(coefficients, 1f / 25);
                adaptiveScript.setCoefficients(coefficients);
                renderReady.set(true);
                renderScript.setMessageHandler(RenderScriptProvider.getDefaultHandler());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void countBlackPixels() {
        // Flushing first makes sure the queued blur has finished writing the count cell before it
        // is copied out.
        blurScript.flush();
        int[] counts = new int[1];
        countAllocation.copyTo(counts);
        lastBlackCount = counts[0];
        // A negative value means the signed read of the unsigned cell went past the int range. The
        // count is run once more, and it is reported to Crashlytics only if it is still negative.
        if (lastBlackCount < 0) {
            blurScript.countPixels(countAllocation, countAllocation);
            countAllocation.copyTo(counts);
            lastBlackCount = counts[0];
        }
        if (lastBlackCount < 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("lastBlackCount < 0, " + lastBlackCount));
        }
    }

    public void loadBitmap(Bitmap bitmap) {
        // DST_ATOP with opaque white keeps the visible pixels and turns every transparent pixel
        // white. That way transparent areas don't count as dark in the filter.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
        canvas.setBitmap(null);

        // This call waits for renderReady before any allocation, because the RenderScript context
        // may still be building on the init thread.
        sourceBitmap = bitmap;

        // wait until the RenderScript thread has finished initializing
        while (!renderReady.get()) {

        }

        sourceAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
        workBitmap = BitmapCreator.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        sketchBitmap = BitmapCreator.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final int width = workBitmap.getWidth();
        // The trace target is square, with sides of the width times root two, capped at
        // thumbHeight and never below 1024. For a width of 1000, that is 1414 before the cap; for
        // a width of 500, 707 rises to 1024.
        int size = (int) (width * Math.sqrt(2));
        size = Math.min(AppConfig.thumbHeight, size);
        size = Math.max(1024, size);

        traceBitmap = BitmapCreator.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        adaptiveScript.setInputAllocation(sourceAllocation);
        adaptiveScript.setWidth(sourceBitmap.getWidth());
        adaptiveScript.setHeight(sourceBitmap.getHeight());

        Allocation sketchAllocation = Allocation.createFromBitmap(renderScript, sketchBitmap);
        // The sketch is computed once. The adaptive script is then destroyed and set to null, so a
        // second loadBitmap call would fail on adaptiveScript.
        adaptiveScript.apply(sketchAllocation);
        sketchAllocation.copyTo(sketchBitmap);
        sketchAllocation.destroy();
        adaptiveScript.destroy();
        adaptiveScript = null;
        activity.setSketchReady(true);

        // Sets the starting level. The last two arguments match the bounds that applyLevel clamps
        // to. With updateUI false, the sketch is previewed here rather than the filtered bitmap.
        applyLevel((float) RangeMapper.map(0.4, 0, 1.0, 0.18f, 0.62f), false);
        // The manual control stays off when the starting filter result falls outside the accepted
        // ratio.
        blackRatioOk = isBlackRatioValid(lastBlackCount / (float) workBitmap.getHeight() / workBitmap.getWidth());
        if (!blackRatioOk) {
            activity.manual.setEnabled(false);
        }
        activity.showPreview(sketchBitmap);
    }

    /**
     * The released flag is set first so the trace thread stops at its next check, and that stop is
     * awaited before the handler and bitmaps it uses are freed. RenderScript teardown waits for
     * init so it never races the field assignments.
     */
    public void release() {
        released.set(true);
        if (traceThread != null) {
            traceThread.interrupt();
            try {
                traceThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so callers higher up can still
                // see the interruption.
                Thread.currentThread().interrupt();
            }
            traceThread = null;
        }

        if (sourceAllocation != null) {
            sourceAllocation.destroy();
        }

        while (!renderReady.get()) {
        }

        if (renderScript != null) {
            // Scripts are destroyed before the context they were created from, and finish drains
            // queued work before destroy.
            blurScript.destroy();
            blurScript = null;
            renderScript.setMessageHandler(null);
            renderScript.finish();
            renderScript.destroy();
        }

        // Pending posts are removed before the handler is set to null. A queued runnable would
        // otherwise run against recycled bitmaps.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        canvas.setBitmap(null);

        recycleBitmap(sourceBitmap);
        recycleBitmap(workBitmap);
        recycleBitmap(sketchBitmap);
        recycleBitmap(traceBitmap);
        recycleBitmap(filledBitmap);

        filledBitmap = null;
        traceBitmap = null;
        sourceBitmap = null;
        workBitmap = null;

        Trace.clearState();
    }

    /**
     * Becomes true only at the end of a successful trace-and-fill in startTracing.
     */
    public boolean isTraced() {
        return finished;
    }

    /**
     * While tracing is true, applyLevel does nothing, so the working bitmap can't be filtered
     * again in the middle of a trace.
     */
    public void startTracing(final boolean useSketch) {
        tracing = true;
        activity.setProcessing(true);
        activity.showProgress(true);
        traceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread keeps only the bitmap it will trace. The sketch replaces the filtered
                // work bitmap, or the sketch is dropped.
                if (useSketch) {
                    Bitmap oldBitmap = workBitmap;
                    workBitmap = sketchBitmap;
                    oldBitmap.recycle();
                } else {
                    sketchBitmap.recycle();
                    sketchBitmap = null;
                }

                // Trace keeps its result as internal state. saveSVG writes that state to the cache
                // file, and release later clears it with clearState.
                path path = Trace.traceImage(workBitmap);
                File cacheDir = context.getCacheDir();
                File file = new File(cacheDir, "svg.svg");
                boolean ok = Trace.saveSVG(file.getAbsolutePath(), workBitmap.getWidth(), workBitmap.getHeight());
                recycleBitmap(workBitmap);
                SVG svg = null;
                final List<String> paths = new ArrayList<>();
                final int[] sizes = new int[2];
                int delay = 0;
                long start = 0;
                try {
                    // The SVG file is read twice: AndroidSVG parses it for rendering, and a pull
                    // parser gathers each path's d attribute plus the document size for the
                    // animation.
                    FileInputStream inputStream = new FileInputStream(file);
                    svg = SVG.getFromInputStream(inputStream);
                    inputStream.close();
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser pullParser = factory.newPullParser();
                    FileReader fileReader = new FileReader(file);
                    pullParser.setInput(fileReader);
                    int eventType = pullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if (pullParser.getName().equals("path")) {
                                    paths.add(pullParser.getAttributeValue(null, "d"));
                                } else if (pullParser.getName().equals("svg")) {
                                    String widthText = pullParser.getAttributeValue(null, "width");
                                    String heightText = pullParser.getAttributeValue(null, "height");
                                    // Keeps the integer part before the decimal point and scales
                                    // it by ten, so a width of "123.45" becomes 1230.
                                    sizes[0] = Integer.parseInt(widthText.substring(0, widthText.indexOf("."))) * 10;
                                    sizes[1] = Integer.parseInt(heightText.substring(0, heightText.indexOf("."))) * 10;
                                }
                                break;
                        }
                        eventType = pullParser.next();
                    }
                    fileReader.close();

                    // animation length grows with the number of paths; skipped for complex images
                    if (paths.size() > 200) {
                        delay = 0;
                    } else {
                        delay = Math.min(4000, paths.size() * 10);
                    }
                    start = System.currentTimeMillis();
                    final int applyDelay = delay;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showProgress(false);
                            if (applyDelay > 0) {
                                activity.animatePaths(paths, sizes[0], sizes[1], applyDelay);
                            }
                        }
                    });

                } catch (Throwable e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }

                // Renders white-on-black or as styled by the SVG, stretched to the square
                // traceBitmap; the fill step blurs this image next.
                float size = traceBitmap.getWidth();
                svg.setDocumentWidth(size);
                svg.setDocumentHeight(size);
                canvas.setBitmap(traceBitmap);
                canvas.drawColor(Color.BLACK);
                svg.renderToCanvas(canvas);
                canvas.setBitmap(null);

                if (ok && path != null) {
                    long delta = System.currentTimeMillis() - start;
                    DebugLog.debug("elapse " + delta);
                    // let the path animation finish before showing the result
                    delta = delay + 100 - delta;
                    if (delta > 0) {
                        SystemClock.sleep(delta);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showPreview(traceBitmap);
                        }
                    });

                    if (released.get()) {
                        return;
                    }

                    // Blurs the rendered trace at strength 0.2 into a new bitmap. This pass also
                    // updates lastBlackCount as a side effect of filterBitmap.
                    Bitmap filterBitmap = BitmapCreator.createBitmap(traceBitmap.getWidth(), traceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Allocation allocation = Allocation.createFromBitmap(renderScript, traceBitmap);
                    filterBitmap(allocation, filterBitmap, false, 0.2f);
                    allocation.destroy();
                    final Bitmap filledBitmap = BitmapCreator.createBitmap(filterBitmap.getWidth(), filterBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(filledBitmap);
                    filledBitmap.eraseColor(Color.WHITE);
                    // The listener runs on this thread during fillGap, so each update is posted to
                    // the UI thread. The whole growing bitmap is shown, not just the rect.
                    BitmapBlender bitmapFiller = new BitmapBlender(filterBitmap, canvas, new BitmapBlender.Listener() {
                        @Override
                        public void onUpdate(Rect rect) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showFilled(filledBitmap);
                                }
                            });
                        }
                    });
                    try {
                        bitmapFiller.prepare();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.showProgress(true);
                            }
                        });
                        long fillStart = System.currentTimeMillis();
                        bitmapFiller.fillGap(filledBitmap);
                        DebugLog.debug("fillGap cause:" + (System.currentTimeMillis() - fillStart));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.onTraceResult(false);
                            }
                        });
                        DebugLog.error("fill failed");
                        return;
                    } finally {
                        canvas.setBitmap(null);
                    }

                    if (released.get()) {
                        return;
                    }

                    // The field is set only after the released check, so release can't miss a
                    // bitmap that was stored after it cleaned up.
                    MandalaGenerator.this.filledBitmap = filledBitmap;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showFilled(MandalaGenerator.this.filledBitmap);
                            activity.showPreview(traceBitmap);
                        }
                    });
                    tracing = false;
                    finished = true;
                    canvas.setBitmap(null);

                    // The saved bitmaps stay on screen; release recycles them at destroy.
                    saveArtwork(traceBitmap, MandalaGenerator.this.filledBitmap, true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.openArtwork(artworkUid);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.onTraceResult(false);
                        }
                    });
                    DebugLog.error("trace failed");
                }
            }
        });
        traceThread.start();
    }

    /**
     * Both branches save on a new thread and then open the artwork on the UI thread using the uid
     * that saveArtwork sets.
     */
    public void saveInBackground() {
        activity.setProcessing(true);
        activity.showProgress(true);
        if (colorMode == ColorMode.Grayscale) {
            // Grayscale pairs the filtered work bitmap with the fill image, which was made at
            // traceBitmap size, so the fill is first scaled to the work bitmap's size.
            if (workBitmap.getWidth() != filledBitmap.getWidth()
                || workBitmap.getHeight() != filledBitmap.getHeight()) {
                filledBitmap = Bitmap.createScaledBitmap(filledBitmap, workBitmap.getWidth(), workBitmap.getHeight(), false);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveArtwork(workBitmap, filledBitmap, true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.openArtwork(artworkUid);
                        }
                    });
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveArtwork(traceBitmap, filledBitmap, true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.openArtwork(artworkUid);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Writes four PNGs into "scan" files: the art, a thumbnail, a blank white paint layer of the
     * same size, and the index image. The input bitmaps are left to release, since the screen
     * still shows them. Only IOException is caught, and the artwork is still stored with whatever
     * URIs were set before the failure.
     */
    void saveArtwork(final Bitmap artBitmap, final Bitmap indexBitmap, final boolean isAutoCreate) {
        // Each call opens its own Realm instance on the current thread and closes it once the
        // transaction ends, so this can run on a worker thread.
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Context context = MandalaGenerator.this.context;
                // A random UUID is the primary key. The uid is copied to artworkUid inside the
                // transaction, before any file is written.
                Artwork artwork = realm.createObject(Artwork.class, UUID.randomUUID().toString());
                artworkUid = artwork.uid;
                artwork.showInMyWorkOnly = true;
                long now = AppUtils.nowMillis();
                artwork.updatedAt = now;
                artwork.createdAt = now;
                artwork.unlock = true;
                // The first 18 characters of a UUID string cover its first three hyphen-separated
                // groups; auto-created names get a "scan-" prefix.
                artwork.name = (isAutoCreate ? "scan-" : "") + UUID.randomUUID().toString().substring(0, 18);
                try {
                    File artFile = AppUtils.newFileInDir(context, "scan");
                    FileOutputStream stream = new FileOutputStream(artFile);
                    artBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    artwork.artUri = Uri.fromFile(artFile).toString();
                    File file = AppUtils.newFileInDir(context, "scan");

                    // Fits the longer side to thumbWidth and keeps the aspect ratio. With a
                    // thumbWidth of 400, a 2000x1000 image gives 400x200 and a 1000x2000 image
                    // gives 200x400.
                    float ratio = (float) artBitmap.getWidth() / artBitmap.getHeight();
                    int width;
                    int height;
                    if (ratio >= 1) {
                        width = AppConfig.thumbWidth;
                        height = (int) (width / ratio);
                    } else {
                        height = AppConfig.thumbWidth;
                        width = (int) (height * ratio);
                    }
                    Bitmap snapshot = Bitmap.createScaledBitmap(artBitmap, width, height, true);
                    stream = new FileOutputStream(file);
                    snapshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    artwork.thumbUri = Uri.fromFile(file).toString();
                    artwork.snapshotPath = file.getAbsolutePath();
                    File paintFile = AppUtils.newFileInDir(context, "scan");
                    Bitmap blankPaint = BitmapCreator.createBitmap(artBitmap.getWidth(), artBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    blankPaint.eraseColor(Color.WHITE);
                    stream = new FileOutputStream(paintFile);
                    blankPaint.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    artwork.paintPath = paintFile.getAbsolutePath();

                    file = AppUtils.newFileInDir(context, "scan");
                    stream = new FileOutputStream(file);
                    indexBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    artwork.indexUri = Uri.fromFile(file).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even after an IOException, so the record is stored with only the URIs set
                // before the failure.
                realm.copyToRealmOrUpdate(artwork);
            }
        });
        realm.close();
    }

    /**
     * The entry point for the UI; unlike the call in loadBitmap, it always shows the new result.
     */
    public void setLevel(float level) {
        applyLevel(level, true);
    }

    /**
     * The level is clamped to 0.18 to 0.62, and work only happens on a change above 0.01. With the
     * level at 0.30, 0.305 is ignored and 0.9 becomes 0.62.
     */
    public void applyLevel(float level, boolean updateUI) {
        if (tracing) return;
        level = RangeMapper.clamp(level, 0.18F, 0.62F);
        if (Math.abs(level - currentLevel) > 0.01f) {
            if (workBitmap == null || workBitmap.isRecycled()) return;
            currentLevel = level;
            filterWithSource(workBitmap, false, level);
            blackRatioOk = isBlackRatioValid(lastBlackCount / (float) workBitmap.getHeight() / workBitmap.getWidth());
            activity.setLevelChanged(true);
            canvas.setBitmap(workBitmap);
            // Fills any transparent pixels the filter left with white, as loadBitmap does for the
            // source.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
            canvas.setBitmap(null);
            if (updateUI) {
                activity.showPreview(workBitmap);
            }
        }
    }

    /**
     * Chooses the bitmap pair that saveInBackground stores.
     */
    enum ColorMode {
        Grayscale,
        Light
    }
}
