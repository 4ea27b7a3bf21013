/*
 * Runs flood and gradient fills through RenderScript kernels and reports the changed region to
 * listeners. The constructor builds allocations over the source and target bitmaps and registers a
 * message handler that writes straight into the shared dirtyRect and whiteCounts fields. Each fill
 * uploads seed colours and a vector to the fill script, runs it from the source allocation into
 * the target, and copies the result into the target bitmap. It then finds the changed bounds
 * through a chain of fallback methods remembered in preferMethod. In gradient mode, a fill
 * covering the whole bitmap builds an alpha mask once, and later gradient fills that land inside
 * it are painted with Canvas shaders instead. After dispose the scripts are null, so no other
 * method may be called.
 */
package app.drawing.fill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Short4;
import android.util.SparseArray;

import com.ixtafen.common1.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import renderscript.scripts.FillScript;
import renderscript.scripts.FindBoundsScript;
import renderscript.scripts.MaskScript;
import renderscript.scripts.WhiteTestScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FloodFillRenderer implements FillEngine {
    private static long timeoutMillis = 600; //maximum time allowed for renderscript to compute bounds
    /**
     * Shared with LatchMessageHandler, which writes bounds into this same Rect. Right and bottom
     * are inclusive, so a full-bitmap rect is (0, 0, width - 1, height - 1).
     */
    Rect dirtyRect = new Rect();
    /**
     * One-element array, so the message handler can deliver a white-pixel count into this renderer
     * by reference.
     */
    int[] whiteCounts = new int[1];
    private boolean scaleByDistance;
    private Bitmap sourceBitmap;
    private Bitmap targetBitmap;
    private Bitmap overlayBitmap;
    private Bitmap maskBitmap;
    /**
     * Seed colours, one slot per distinct start colour; the length of 4 caps how many fillColor
     * passes to the script.
     */
    private short[] reds = new short[4];
    private short[] greens = new short[4];
    private short[] blues = new short[4];
    private RenderScript renderScript;
    /**
     * Distinct start colours of the current fillColor call; its size also gates mask creation.
     */
    private Set<Integer> seenColors = new HashSet<>();
    private List<FillListener> listeners = new ArrayList<>();
    private Allocation sourceAllocation;
    private Allocation targetAllocation;
    private Allocation overlayAllocation;
    private FillScript fillScript;
    private LatchMessageHandler messageHandler;
    private boolean filling;
    private Allocation countAllocation;
    private WhiteTestScript countScript;
    private FindBoundsScript edgeScript;
    private Allocation edgeAllocation;
    private Allocation boundsAllocation;
    private PointF center = new PointF();
    private Canvas overlayCanvas;
    private Canvas maskCanvas;
    private Paint overlayPaint;
    private Paint gradientPaint;
    private Paint texturePaint;
    private BitmapShader textureShader;
    private Allocation textureAllocation;
    private boolean maskReady;
    private boolean badPathUnreported = true;//for analytics
    /**
     * Bounds keyed by the source colour at a gradient's end point. Only non-empty rects are
     * stored, and a hit skips the bounds pass entirely.
     */
    private SparseArray<Rect> dirtyRectCache = new SparseArray<>();
    /**
     * Index of the bounds method that last worked: 0 primary, 1 secondary, 2 wait for a message, 3
     * none (full-bitmap rect). It only moves up, because each compute method stores its own index
     * on entry and updateDirtyRect restarts from the stored one.
     */
    private int preferMethod = 0;
    /**
     * Set when mask creation throws, so initMask never tries again.
     */
    private boolean maskDisabled = false;

    public FloodFillRenderer(Context context,
                             Bitmap sourceBitmap,
                             Bitmap targetBitmap,
                             FillListener listener,
                             boolean gradientMode) {
        this.sourceBitmap = sourceBitmap;
        this.targetBitmap = targetBitmap;
        this.listeners.add(listener);
        // The context comes from a provider and may be shared; setting this handler replaces the
        // one already there, and dispose puts the default back.
        renderScript = RenderScriptProvider.get(context);
        messageHandler = new LatchMessageHandler(dirtyRect, whiteCounts);
        renderScript.setMessageHandler(messageHandler);

        sourceAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap);
        targetAllocation = Allocation.createFromBitmap(renderScript, targetBitmap);


        // Four U32 values the fill script exposes as bounds, read back as left, top, right,
        // bottom.
        boundsAllocation = Allocation.createSized(renderScript,
                Element.U32(renderScript), 4);
        fillScript = new FillScript(renderScript);
        fillScript.setBoundsAllocation(boundsAllocation);
        fillScript.fillRange(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The glitter texture is used twice: as a script input here and, in gradient mode, as a
        // repeating BitmapShader for mask painting.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.glitter, options);
        textureAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        textureAllocation.copyFrom(bitmap);
        fillScript.fillAllocation(textureAllocation, bitmap.getWidth(), bitmap.getHeight());

        countScript = new WhiteTestScript(renderScript);
        countAllocation = Allocation.createSized(renderScript,
                Element.U32(renderScript), 1);
        countScript.setOutputAllocation(countAllocation);
        // Only gradient mode gets the edge script, mask bitmap and paints. Elsewhere,
        // getDirtyRectForPixel and the mask checks test edgeScript or maskBitmap for null to tell
        // the modes apart.
        if (gradientMode) {
            edgeScript = new FindBoundsScript(renderScript);
            edgeAllocation = Allocation.createSized(renderScript,
                    Element.U32(renderScript), 4);
            edgeScript.setBoundsAllocation(edgeAllocation);

            // maskCanvas draws onto targetBitmap itself; maskBitmap is a separate ALPHA_8 bitmap
            // that holds the region mask.
            maskCanvas = new Canvas(targetBitmap);
            maskBitmap = BitmapCreator.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ALPHA_8);

            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // SRC_IN keeps painted pixels only where the destination already has alpha.
            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textureShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        center.set(sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
    }

    /**
     * Invokes reset on the fill script or findLowerBound on the edge script, then reads the four
     * bounds. An empty result (left past right or top past bottom) falls through to the secondary
     * method.
     */
    private void computeDirtyRectPrimary(boolean floodFill) {
        preferMethod = 0;
        int[] fillBounds = new int[4];
        if (floodFill) {
            fillScript.reset();
            boundsAllocation.copyTo(fillBounds);
        } else {
            edgeScript.findLowerBound();
            edgeAllocation.copyTo(fillBounds);
        }
        dirtyRect.set(fillBounds[0], fillBounds[1], fillBounds[2], fillBounds[3]);
        if (!isDirtyRectEmpty()) {
        } else {
            computeDirtyRectSecondary(floodFill);
        }
    }

    /**
     * Runs the script as a kernel over its own bounds allocation and reads the bounds back; an
     * empty result drops to the message-based method.
     */
    private void computeDirtyRectSecondary(boolean floodFill) {
        preferMethod = 1;
        int[] fillBounds = new int[4];
        if (floodFill) {
            fillScript.apply(boundsAllocation, boundsAllocation);
            boundsAllocation.copyTo(fillBounds);
        } else {
            edgeScript.apply(edgeAllocation, edgeAllocation);
            edgeAllocation.copyTo(fillBounds);
        }
        dirtyRect.set(fillBounds[0], fillBounds[1], fillBounds[2], fillBounds[3]);
        if (!isDirtyRectEmpty()) {
        } else {
            computeDirtyRectAfterWait(floodFill);
        }
    }

    /**
     * Waits up to timeoutMillis for the script to post its bounds. Entered straight from
     * updateDirtyRect, dirtyRect already holds the full rect, so a timeout keeps it and
     * preferMethod stays 2. Entered after an empty secondary result, a timeout leaves it empty and
     * moves to method 3.
     */
    private void computeDirtyRectAfterWait(boolean floodFill) {
        preferMethod = 2;
        //the bounds arrive through the message handler
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The latch must be in place before the script starts; otherwise a fast reply finds no
        // latch and the wait runs to the timeout.
        messageHandler.setLatch(countDownLatch);
        if (floodFill) {
            fillScript.start();
        } else {
            edgeScript.findUpperBound();
        }

        try {
            countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!isDirtyRectEmpty()) {
        } else {
            // No method produced bounds, so the whole bitmap is treated as changed.
            preferMethod = 3;
            resetDirtyRect();
        }
    }

    /**
     * Runs MaskScript over the source with the first seed colour into an allocation backed by
     * maskBitmap, then copies the result back. Any exception disables the mask for good and is
     * reported, so later fills keep using the script path.
     */
    private void initMask() {
        if (maskDisabled) return;
        try {
            Allocation allocation = Allocation.createFromBitmap(renderScript, maskBitmap);
            MaskScript maskScript = new MaskScript(renderScript);
            maskScript.setRed(reds[0]);
            maskScript.setGreen(greens[0]);
            maskScript.setBlue(blues[0]);
            maskScript.apply(sourceAllocation, allocation);
            maskScript.destroy();
            allocation.copyTo(maskBitmap);
            allocation.destroy();
            maskReady = true;
            DebugLog.info("mask inited ");
        } catch (Exception e) {
            e.printStackTrace();
            maskDisabled = true;
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Bounds are inclusive, so a one-pixel rect with left == right is not empty.
     */
    private boolean isDirtyRectEmpty() {
        return dirtyRect.left > dirtyRect.right || dirtyRect.top > dirtyRect.bottom;
    }

    /**
     * Covers every pixel, e.g. 800x600 gives (0, 0, 799, 599). A null or recycled source leaves
     * dirtyRect as it was.
     */
    private void resetDirtyRect() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            dirtyRect.set(0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        }
    }

    /**
     * Starts from the full-bitmap rect, then runs the stored method, which may fall back further.
     * With preferMethod 3 no method runs: the full rect stays and the path is reported once.
     */
    private void updateDirtyRect(boolean floodFill) {
        resetDirtyRect();
        switch (preferMethod) {
            default:
                if (badPathUnreported) {
                    badPathUnreported = false;
                    FirebaseCrashlytics.getInstance().recordException(new Exception("not updateDirtyRect method work"));
                }
                break;
            case 0:
                computeDirtyRectPrimary(floodFill);
                break;
            case 1:
                computeDirtyRectSecondary(floodFill);
                break;
            case 2:
                computeDirtyRectAfterWait(floodFill);
                break;
        }
        DebugLog.info("dirtyRect: " + dirtyRect + ", preferMethod:" + preferMethod);
    }

    @Override
    public void removeListener(FillListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only the allocation is refreshed; targetBitmap itself is not changed.
     */
    @Override
    public void copyTargetFrom(Bitmap targetBitmap) {
        targetAllocation.copyFrom(targetBitmap);
    }

    /**
     * Fill the color
     */
    @Override
    public void fillColor(int sourceColor, int fillColor, int[] startPoints, int[] endPoints) {
        filling = true;
        long start = System.currentTimeMillis();

        // startPoints holds x,y pairs. Collect up to four distinct source colours under them;
        // points over colours A, A, B give n = 2 with A first.
        seenColors.clear();
        int n = 0;
        for (int i = 0; i < startPoints.length && n < reds.length; i += 2) {
            int color = sourceBitmap.getPixel(startPoints[i], startPoints[i + 1]);
            if (seenColors.add(color)) {
                reds[n] = (short) Color.red(color);
                greens[n] = (short) Color.green(color);
                blues[n] = (short) Color.blue(color);
                n++;
            }
        }
        //avoid same point mark for stroke the same position,
        if (Arrays.equals(new int[]{startPoints[0], startPoints[1]}, endPoints)) {
            // Moves the end one row down, or up on the last row, so the fill vector is never
            // zero-length. This changes the caller's endPoints array.
            if (endPoints[1] + 1 < sourceBitmap.getHeight()) {
                endPoints[1]++;
            } else {
                endPoints[1]--;
            }
            DebugLog.debug("endPoint modify");
        }
        if (scaleByDistance) {
            // Scale is the start-to-end distance, at least 1; start (10,10) and end (13,14) give
            // 5.
            float scale = (float) Math.max(Math.hypot(startPoints[0] - endPoints[0], startPoints[1] - endPoints[1]), 1);
            fillScript.setScale(scale);
        }
        fillScript.finish();
        fillScript.fillVector(new Float2(startPoints[0], startPoints[1]), new Float2(endPoints[0], endPoints[1]));
        fillScript.setReds(reds);
        fillScript.setGreens(greens);
        fillScript.setBlues(blues);
        // Tells the script how many of the four seed slots are valid.
        fillScript.setLimit(n);
        fillScript.setStartColor(new Short4((short) Color.red(sourceColor), (short) Color.green(sourceColor), (short) Color.blue(sourceColor), (short) Color.alpha(sourceColor)));
        fillScript.setEndColor(new Short4((short) Color.red(fillColor), (short) Color.green(fillColor), (short) Color.blue(fillColor), (short) Color.alpha(fillColor)));

        fillScript.applyRgba(sourceAllocation, targetAllocation);
        // Cleared so this scale does not carry into the next call.
        fillScript.setScale(0);
        targetAllocation.copyTo(targetBitmap);
        updateDirtyRect(true);
        // width() is compared with width - 1 because right is inclusive: an 800x600 reset rect has
        // width 799 and height 599.
        if (!maskReady && maskBitmap != null && seenColors.size() == 1 && dirtyRect.width() == targetBitmap.getWidth() - 1 && dirtyRect.height() == targetBitmap.getHeight() - 1) {//should be fill from edge
            initMask();
        }
        // Grows by one pixel on every side and clamps only top and left: (0,0,799,599) becomes
        // (0,0,800,600).
        dirtyRect.inset(-1, -1);
        dirtyRect.top = Math.max(0, dirtyRect.top);
        dirtyRect.left = Math.max(0, dirtyRect.left);

        for (FillListener listener : listeners) {
            listener.onDirtyRectChanged(dirtyRect);
        }

        // Re-uploads so the allocation matches the bitmap as it stands after the listeners were
        // called.
        targetAllocation.copyFrom(targetBitmap);
        filling = false;

        DebugLog.debug("fillcolor total elapse:" + (System.currentTimeMillis() - start) + "ms, dirty:" + dirtyRect);
    }

    /**
     * Counts white pixels using the same method index that last worked for bounds, then requires
     * more than 99.9% of pixels to be white; a 1000x1000 bitmap needs a count above 999,000.
     * Method 2 gets the count through the message handler. With index 3 no case runs, and the last
     * stored count is used.
     */
    @Override
    public boolean isWhiteEnough() {
        long t = System.currentTimeMillis();
        countScript.setWhiteCount(0);
        countScript.applyRgba(targetAllocation);

        int check[] = new int[1];
        switch (preferMethod) {
            case 0:
                countScript.runTest();
                countAllocation.copyTo(check);
                whiteCounts[0] = check[0];
                break;
            case 1:
                countScript.apply(countAllocation, countAllocation);
                countAllocation.copyTo(check);
                whiteCounts[0] = check[0];
                break;
            case 2:
                CountDownLatch countDownLatch = new CountDownLatch(1);
                messageHandler.setLatch(countDownLatch);
                // Makes the handler read the next message as a count instead of bounds.
                messageHandler.whiteCountPending = true;
                countScript.runTestAlt();
                try {
                    countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
        DebugLog.info("whiteTest elapse " + (System.currentTimeMillis() - t));
        return (float) whiteCounts[0] / (targetBitmap.getWidth() * targetBitmap.getHeight()) > 0.999f;
    }

    /**
     * Destroys the scripts and allocations, restores the default RenderScript handler, recycles
     * the mask and drops all listeners; the RenderScript context itself is kept.
     */
    @Override
    public void dispose() {
        destroyAllocation(sourceAllocation);
        destroyAllocation(targetAllocation);
        destroyAllocation(overlayAllocation);
        destroyAllocation(boundsAllocation);
        destroyAllocation(countAllocation);
        destroyAllocation(edgeAllocation);
        sourceAllocation = null;
        targetAllocation = null;
        overlayAllocation = null;
        boundsAllocation = null;
        countAllocation = null;
        edgeAllocation = null;
        textureAllocation.destroy();
        textureAllocation = null;
        countScript.destroy();
        countScript = null;
        fillScript.destroy();
        fillScript = null;
        if (edgeScript != null) {
            edgeScript.destroy();
            edgeScript = null;
        }
        renderScript.setMessageHandler(RenderScriptProvider.getDefaultHandler());
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        listeners.clear();
    }

    /**
     * Clears any leftover scale, then sets the mode that fillGradient branches on.
     */
    @Override
    public void setGradientType(int type) {
        fillScript.setScale(0f);
        fillScript.setMode(type);
    }

    /**
     * When the mask is ready and covers the end point, paints with Canvas shaders through the mask
     * and marks the whole bitmap dirty. Otherwise it runs the fill script seeded with the end
     * point's source colour and finds the bounds as fillColor does, cached per colour.
     */
    @Override
    public void fillGradient(int[] color, int[] endPoints, float gradientRadius) {
        filling = true;
        long start = System.currentTimeMillis();

        boolean disableTextureForFill = false;

        // maskBitmap is ALPHA_8, so a transparent pixel means the end point lies outside the
        // masked region.
        boolean useShader = maskReady && maskBitmap.getPixel(endPoints[0], endPoints[1]) != Color.TRANSPARENT;
        // The centre comes from the dirty rect of the previous fill or bounds query.
        center.set(dirtyRect.centerX(), dirtyRect.centerY());

        // Direction from the end point toward the centre. start1 lies d past the centre along it
        // and start2 d before it. For rect (0,0,100,60) and end (50,0): centre (50,30), d = 30,
        // start1 (50,60), start2 (50,0).
        double radian1 = Math.atan2(center.y - endPoints[1], center.x - endPoints[0]);
        double d = Math.min(dirtyRect.width(), dirtyRect.height()) / 2d;

        float[] start1 = fillScript.getMode() == 3 ? new float[]{endPoints[0], endPoints[1]} :
                new float[]{(float) (center.x + d * Math.cos(radian1)), (float) (center.y + d * Math.sin(radian1))};
        float[] start2 = new float[]{(float) (center.x - d * Math.cos(radian1)), (float) (center.y - d * Math.sin(radian1))};

        if (useShader) {
            if (fillScript.getMode() == 2) {
                gradientPaint.setShader(new LinearGradient(start1[0], start1[1], start2[0], start2[1], color[0], color[1], Shader.TileMode.CLAMP));
            }
            // Every mode but 5 uses gradientPaint: mode 2 keeps the linear shader set above, mode
            // 1 a plain colour, and the rest a radial shader centred on the end point.
            if (fillScript.getMode() != 5) {//not texture
                if (fillScript.getMode() == 1) {//flat
                    gradientPaint.setShader(null);
                    gradientPaint.setColor(color[0]);
                } else if (fillScript.getMode() != 2)
                    gradientPaint.setShader(new RadialGradient(endPoints[0], endPoints[1], gradientRadius, color[0], color[1], Shader.TileMode.CLAMP));
                disableTextureForFill = true;
            }
            if (overlayBitmap != null) {
                overlayCanvas.drawBitmap(maskBitmap, 0f, 0f, null);
                overlayCanvas.drawBitmap(targetBitmap, 0f, 0, overlayPaint);
            }
            // A LinearGradient with color[0] at both ends acts as a solid tint, which OVERLAY
            // blends with the repeating glitter.
            if (!disableTextureForFill) {
                texturePaint.setShader(new ComposeShader(textureShader, new LinearGradient(0, 0, 1, 0, color[0],
                        color[0], Shader.TileMode.CLAMP), PorterDuff.Mode.OVERLAY));
                // Drawing the ALPHA_8 mask with a shaded paint colours only the mask's opaque
                // pixels, onto targetBitmap through maskCanvas.
                maskCanvas.drawBitmap(maskBitmap, 0, 0, texturePaint);
            } else {
                maskCanvas.drawBitmap(maskBitmap, 0, 0, gradientPaint);
            }
            resetDirtyRect();
            DebugLog.info("mask use");
        } else {
            int pixel = sourceBitmap.getPixel(endPoints[0], endPoints[1]);
            reds[0] = (short) Color.red(pixel);
            greens[0] = (short) Color.green(pixel);
            blues[0] = (short) Color.blue(pixel);
            fillScript.fillVector(new Float2(start1[0], start1[1]), new Float2(start2[0], start2[1]));
            fillScript.setReds(reds);
            fillScript.setGreens(greens);
            fillScript.setBlues(blues);
            fillScript.setLimit(1);
            // Flat and texture fills get no radius scale.
            if (fillScript.getMode() != 5 && fillScript.getMode() != 1) {
                fillScript.setScale(gradientRadius);
            }
            // Mode 2 swaps which color is the start and which is the end.
            int color1 = color[fillScript.getMode() == 2 ? 1 : 0];
            int color2 = color[fillScript.getMode() == 2 ? 0 : 1];
            fillScript.setStartColor(new Short4((short) Color.red(color1), (short) Color.green(color1), (short) Color.blue(color1), (short) Color.alpha(color1)));
            fillScript.setEndColor(new Short4((short) Color.red(color2), (short) Color.green(color2), (short) Color.blue(color2), (short) Color.alpha(color2)));

            if (overlayBitmap != null) {
                fillScript.applyRgba(sourceAllocation, overlayAllocation);
                overlayAllocation.copyTo(overlayBitmap);
                overlayCanvas.drawBitmap(targetBitmap, 0f, 0, overlayPaint);
            }

            fillScript.finish();
            fillScript.applyRgba(sourceAllocation, targetAllocation);
            targetAllocation.copyTo(targetBitmap);


            // A hit reuses the stored bounds. A miss computes them and stores a copy, because
            // dirtyRect itself is overwritten by later calls.
            Rect rect = dirtyRectCache.get(pixel);
            if (rect == null) {
                updateDirtyRect(true);
                if (!isDirtyRectEmpty()) {
                    dirtyRectCache.put(pixel, new Rect(dirtyRect));
                }
            } else {
                dirtyRect.set(rect);
            }
            if (!maskReady && maskBitmap != null && dirtyRect.width() == targetBitmap.getWidth() - 1 && dirtyRect.height() == targetBitmap.getHeight() - 1) {//should be fill from edge
                initMask();
            }
        }
        dirtyRect.inset(-1, -1);
        dirtyRect.top = Math.max(0, dirtyRect.top);
        dirtyRect.left = Math.max(0, dirtyRect.left);

        for (FillListener listener : listeners) {
            listener.onDirtyRectChanged(dirtyRect);
        }
        targetAllocation.copyFrom(targetBitmap);
        filling = false;
        DebugLog.info("fillcolor gradient elapse:" + (System.currentTimeMillis() - start) + "ms, useMask:" + useShader + ", fillType:" + fillScript.getMode() + ", gradientRadius:" + fillScript.getScale());
    }

    @Override
    public void addListener(FillListener listener) {
        listeners.add(listener);
    }

    /**
     * Works only in gradient mode: finds the bounds of the region sharing the source colour at (x,
     * y), checking the cache first but not adding to it. It returns the renderer's own dirtyRect,
     * which later calls overwrite, so callers must not change it.
     */
    @Override
    public Rect getDirtyRectForPixel(int x, int y) {
        if (edgeScript != null) {
            int pixel = sourceBitmap.getPixel(x, y);
            Rect rect = dirtyRectCache.get(pixel);
            if (rect == null) {
                edgeScript.setRed((short) Color.red(pixel));
                edgeScript.setGreen((short) Color.green(pixel));
                edgeScript.setBlue((short) Color.blue(pixel));
                edgeScript.findCenter();
                edgeScript.applyRgba(sourceAllocation);
                updateDirtyRect(false);
            } else {
                dirtyRect.set(rect);
            }
        }
        return dirtyRect;
    }

    void destroyAllocation(Allocation allocation) {
        if (allocation != null) {
            allocation.destroy();
        }
    }


    /**
     * Takes messages posted by the scripts, writes them straight into the renderer's shared Rect
     * or count array, then releases the waiting thread.
     */
    private static class LatchMessageHandler extends RenderScript.RSMessageHandler {

        Rect resultRect;
        CountDownLatch latch;
        int[] whiteCount;
        boolean whiteCountPending;

        public LatchMessageHandler(Rect resultRect, int[] whiteCount) {
            this.resultRect = resultRect;
            this.whiteCount = whiteCount;
        }

        public void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        /**
         * mData is the message payload: one count when whiteCountPending is set, four bounds
         * otherwise.
         */
        @Override
        public void run() {
            if (whiteCountPending) {
                whiteCount[0] = mData[0];
                whiteCountPending = false;
                DebugLog.info("white count " + whiteCount[0]);
            } else {
                resultRect.set(mData[0], mData[1], mData[2], mData[3]);
            }
            if (latch != null) {
                latch.countDown();
                // Cleared so the same latch is never counted down twice; a message that arrives
                // with no latch set is only logged.
                latch = null;
            } else {
                DebugLog.warn("countDownLatch null");
            }
        }
    }
}
