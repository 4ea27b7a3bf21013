/*
 * Turns asset, res, file and http(s) URIs into bitmaps, resamples large images, and falls back to
 * a blocking fetch through the Fresco image pipeline. For network URIs, decodeFromUri tries the
 * installed HttpResponseCache first, then the pipeline's main disk cache, and then a direct
 * connection. After a successful direct download it writes a PNG copy of the decoded bitmap into
 * that disk cache. When no stream yields a bitmap, fetchFromPipeline blocks the caller on a latch
 * until a pipeline callback on the shared thread pool delivers a result.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.webpsupport.WebpBitmapFactoryImpl;

import app.drawing.fill.DebugLog;
import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheResponse;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapLoader {

    /**
     * After an OutOfMemoryError, requests garbage collection and tries the allocation once more; a
     * second OutOfMemoryError is not caught and reaches the caller.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            System.gc();
            return Bitmap.createBitmap(width, height, config);
        }
    }

    /**
     * Returns a bitmap or null and closes the stream on every return path; unchecked exceptions
     * and errors are rethrown after closing.
     */
    public static Bitmap decodeFromUri(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        // Set only after a direct network download, so a bitmap read from either cache is never
        // written back.
        boolean writeCache = false;
        // Set for http(s) uris whose body was not served from the HTTP response cache
        boolean checkPipeline = false;

        try {
            if ("asset".equalsIgnoreCase(uri.getScheme())) {
                inputStream = context.getAssets().open(uri.getPath().substring(1));
            } else if ("res".equalsIgnoreCase(uri.getScheme())) {
                int resId = Integer.parseInt(uri.getPath().substring(1));
                inputStream = context.getResources().openRawResource(resId);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                inputStream = new FileInputStream(uri.getPath());
            } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                checkPipeline = true;
                HttpResponseCache cache = HttpResponseCache.getInstalled();
                if (cache != null) {
                    try {
                        // Any lookup error is logged and falls through to the pipeline path with
                        // checkPipeline still set.
                        CacheResponse cacheResponse = cache.get(new URI(uri.toString()), "GET", null);
                        if (cacheResponse != null) {
                            inputStream = cacheResponse.getBody();
                            checkPipeline = false;
                            DebugLog.info("cache hit " + uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logError(e);
                    }
                }
            }

            if (checkPipeline) {
                try {
                    ImageRequest request = ImageRequest.fromUri(uri);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
                    // The key is built as for a Fresco encoded-image request for the same URI. The
                    // cached resource is cast to a file-backed one, and a failed cast or open is
                    // caught below, leaving the stream null.
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        File file = ((FileBinaryResource) resource).getFile();
                        inputStream = new FileInputStream(file);
                        DebugLog.info("image pipeline cache hit " + uri);
                    } else {
                        inputStream = new URL(uri.toString()).openConnection().getInputStream();
                        // Downloaded images are stored in the pipeline's disk cache after decoding
                        writeCache = true;
                        DebugLog.info("cache miss " + uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logError(e);
                }
            }

            Bitmap bitmap = null;
            if (inputStream != null) {
                // KitKat and later use the platform decoder over a buffered stream; older versions
                // use the Fresco WebP hook, whose exceptions leave the bitmap null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, options);
                } else {
                    try {
                        bitmap = WebpBitmapFactoryImpl.hookDecodeStream(inputStream, null, options);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // Unhandled schemes and every failure above end here with a null bitmap; the blocking
            // pipeline fetch may itself return null.
            if (bitmap == null) {
                bitmap = fetchFromPipeline(context, uri);
                DebugLog.warn("decodeFromUri result null " + uri);
            } else if (writeCache) {
                try {
                    ImageRequest request = ImageRequest.fromUri(uri);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
                    // Skips the write if the key is already cached; the callback re-encodes the
                    // decoded bitmap as PNG instead of storing the downloaded bytes.
                    if (!ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        final Bitmap cachedBitmap = bitmap;
                        ImagePipelineFactory.getInstance().getMainFileCache().insert(cacheKey, new WriterCallback() {
                            @Override
                            public void write(OutputStream outputStream) throws IOException {
                                cachedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                DebugLog.info("write cache success");
                            }
                        });
                        DebugLog.info("image pipeline write cache " + uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logError(e);
                }
            }

            IOUtils.closeQuietly(inputStream);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            logError(e);
            IOUtils.closeQuietly(inputStream);
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            logError(e);
            IOUtils.closeQuietly(inputStream);
            return null;
        } catch (Throwable throwable) {
            IOUtils.closeQuietly(inputStream);
            throw throwable;
        }
    }

    public static Bitmap decodeFromUriString(Context context, String uriString, BitmapFactory.Options options) {
        return decodeFromUri(context, Uri.parse(uriString), options);
    }

    /**
     * Counts the latch down on success or on failure, and failure returns null; await has no
     * timeout, and an interrupt reaches the caller as InterruptedException.
     */
    public static Bitmap fetchFromPipeline(Context context, Uri uri) throws InterruptedException {
        ImageRequest request = ImageRequest.fromUri(uri.toString());
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap[] bitmapHolder = new Bitmap[1];

        Fresco.getImagePipeline().fetchDecodedImage(request, context)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // The subscriber's bitmap is only valid during this callback, so a mutable
                        // ARGB_8888 copy is kept instead. A result that is not a static bitmap
                        // arrives as null and is returned as null.
                        bitmapHolder[0] = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        countDownLatch.countDown();
                    }
                }, executor);

        countDownLatch.await();
        return bitmapHolder[0];
    }

    /**
     * Decodes through the provider at most twice: a bounds-only pass to read the size, then a
     * sampled decode scaled so its longer side equals targetDimension. The provider must honour
     * the options it receives and be able to decode its source a second time.
     */
    public static Bitmap resampleBitmap(BitmapProvider provider, int targetDimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        provider.decode(options);
        options.inJustDecodeBounds = false;

        int maxDimension = Math.max(options.outWidth, options.outHeight);
        Bitmap resultBitmap;
        if (maxDimension > targetDimension) {
            int scaleFactor = 1;
            int dimension = maxDimension;
            // Finds the smallest power of two that brings the longer side to targetDimension or
            // below: 3000 with target 1024 halves to 1500, then 750, giving 4.
            while (dimension > targetDimension) {
                dimension /= 2;
                scaleFactor *= 2;
            }
            options.inSampleSize = scaleFactor;

            float ratio = (float) dimension / ((float) maxDimension);
            if (ratio > 1.0f || ratio < 0.8f) {
                // The loop ran at least once, so the ratio is at most 0.5 and the sample size is
                // halved, keeping the decoded longer side above targetDimension; in the example,
                // size 2 decodes about 1500 pixels.
                if (ratio < 0.8f) {
                    options.inSampleSize /= 2;
                }
                Bitmap decodedBitmap = provider.decode(options);
                // Keeps the aspect ratio while the longer side becomes targetDimension: a
                // 1500x1000 decode with target 1024 becomes 1024x682.
                if (options.outWidth >= options.outHeight) {
                    int height = (int) (targetDimension * ((float) decodedBitmap.getHeight() / (float) decodedBitmap.getWidth()));
                    resultBitmap = Bitmap.createScaledBitmap(decodedBitmap, targetDimension, height, true);
                } else {
                    int width = (int) (targetDimension * ((float) decodedBitmap.getWidth() / (float) decodedBitmap.getHeight()));
                    resultBitmap = Bitmap.createScaledBitmap(decodedBitmap, width, targetDimension, true);
                }
            } else {
                resultBitmap = null;
            }
        } else {
            // An image already within targetDimension is decoded once, at full size.
            resultBitmap = provider.decode(options);
        }

        DebugLog.debug("resample size:" + (resultBitmap == null ? "NaN" : (resultBitmap.getWidth() + "x" + resultBitmap.getHeight())));
        return resultBitmap;
    }

    /**
     * Doubles the source while twice its value stays below the target and returns the matching
     * power of two: target 1000 and source 200 step to 400 and 800, returning 4.
     */
    public static int computeInSampleSize(int targetDimension, int sourceDimension) {
        int sampleSize = 1;
        while (sourceDimension * 2 < targetDimension) {
            sampleSize *= 2;
            sourceDimension *= 2;
        }
        return sampleSize;
    }

    static void logError(Exception exception) {
    }

    /**
     * resampleBitmap calls decode with the same options object on both of its passes.
     */
    public interface BitmapProvider {
        Bitmap decode(BitmapFactory.Options options);
    }

    /**
     * Reuses idle threads and creates a new one whenever all threads are busy.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
}
