package renderscript.runtime;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowRenderScript;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the device's RenderScript runtime (the driver under android.renderscript), which
 * the JVM lacks. It is a Robolectric shadow named in src/test/resources/robolectric.properties, so
 * every Robolectric run of the app uses it. Allocations hold one int per element (an ARGB colour,
 * or a U32); script globals are kept by slot as the wrappers in renderscript/scripts set them; the
 * kernels of those scripts run here in plain Java, picked by the name their *BitCode holder gives.
 * Messages a kernel sends (rsSendToClient) reach the message handler at once.
 */
@Implements(RenderScript.class)
public class RsRuntime extends ShadowRenderScript {
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;
    @RealObject
    private RenderScript renderScript;
    private final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong(1);

    /** The ScriptC side: a script is made from its bitcode, i.e. from its kernel's name. */
    @Implements(ScriptC.class)
    public static class ScriptCShadow {
        @Implementation
        protected static long internalStringCreate(RenderScript rs, String resName, byte[] bitcode) {
            return ((RsRuntime) Shadow.extract(rs)).put(new Kernel(new String(bitcode)));
        }
    }

    static class Alloc {
        final int w;
        final int h;
        final int[] data;

        Alloc(int w, int h) {
            this.w = w;
            this.h = h;
            data = new int[w * h];
        }
    }

    /** One script: its globals by slot and what its kernels gather between launches. */
    static class Kernel {
        final String name;
        final Object[] vars = new Object[9];
        final int[] bounds = new int[4];
        final float[] vector = new float[4];
        Alloc texture;
        int count;

        Kernel(String name) {
            this.name = name;
            clearBounds();
        }

        void clearBounds() {
            // left, top, right, bottom; left > right means nothing was found.
            bounds[0] = bounds[1] = Integer.MAX_VALUE;
            bounds[2] = bounds[3] = -1;
        }

        void include(int x, int y) {
            bounds[0] = Math.min(bounds[0], x);
            bounds[1] = Math.min(bounds[1], y);
            bounds[2] = Math.max(bounds[2], x);
            bounds[3] = Math.max(bounds[3], y);
        }

        /** An int, or the first bytes (little-endian) of a packed global. */
        int i(int slot) {
            Object v = vars[slot];
            if (v instanceof byte[]) {
                byte[] b = Arrays.copyOf((byte[]) v, 4);
                return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }
            return v instanceof Integer ? (Integer) v : 0;
        }

        float f(int slot) {
            return vars[slot] instanceof Float ? (Float) vars[slot] : 0f;
        }

        int u8(int slot, int n) {
            return vars[slot] == null ? 0 : ((byte[]) vars[slot])[n] & 0xff;
        }

        /** A uchar4 global (r, g, b, a) as an ARGB colour. */
        int color(int slot) {
            return u8(slot, 3) << 24 | u8(slot, 0) << 16 | u8(slot, 1) << 8 | u8(slot, 2);
        }

        Alloc a(int slot) {
            return (Alloc) vars[slot];
        }
    }

    long put(Object object) {
        long id = lastId.incrementAndGet();
        objects.put(id, object);
        return id;
    }

    @Implementation
    protected long rsnTypeCreate(long con, long eid, int x, int y, int z, boolean mips, boolean faces, int yuv) {
        return put(new int[]{x, Math.max(y, 1)});
    }

    @Implementation
    protected long rsnAllocationCreateTyped(long con, long type, int mip, int usage, long pointer) {
        int[] size = (int[]) objects.get(type);
        return put(new Alloc(size[0], size[1]));
    }

    @Implementation
    protected long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bitmap, int usage) {
        Alloc alloc = new Alloc(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(alloc.data, 0, alloc.w, 0, 0, alloc.w, alloc.h);
        return put(alloc);
    }

    @Implementation
    protected long rsnAllocationCreateBitmapBackedAllocation(long con, long type, int mip, Bitmap bitmap, int usage) {
        return rsnAllocationCreateFromBitmap(con, type, mip, bitmap, usage);
    }

    @Implementation
    protected void rsnAllocationCopyFromBitmap(long con, long id, Bitmap bitmap) {
        Alloc alloc = (Alloc) objects.get(id);
        bitmap.getPixels(alloc.data, 0, alloc.w, 0, 0, alloc.w, alloc.h);
    }

    @Implementation
    protected void rsnAllocationCopyToBitmap(long con, long id, Bitmap bitmap) {
        Alloc alloc = (Alloc) objects.get(id);
        bitmap.setPixels(alloc.data, 0, alloc.w, 0, 0, alloc.w, alloc.h);
    }

    @Implementation
    protected void rsnAllocationRead(long con, long id, Object array, int dataType, int size, boolean padding) {
        int[] data = ((Alloc) objects.get(id)).data;
        System.arraycopy(data, 0, array, 0, Math.min(data.length, Array.getLength(array)));
    }

    @Implementation
    protected void rsnObjDestroy(long con, long id) {
        objects.remove(id);
    }

    @Implementation
    protected void rsnScriptSetVarI(long con, long id, int slot, int value) {
        ((Kernel) objects.get(id)).vars[slot] = value;
    }

    @Implementation
    protected void rsnScriptSetVarF(long con, long id, int slot, float value) {
        ((Kernel) objects.get(id)).vars[slot] = value;
    }

    @Implementation
    protected void rsnScriptSetVarObj(long con, long id, int slot, long object) {
        ((Kernel) objects.get(id)).vars[slot] = objects.get(object);
    }

    @Implementation
    protected void rsnScriptSetVarV(long con, long id, int slot, byte[] value) {
        ((Kernel) objects.get(id)).vars[slot] = value.clone();
    }

    @Implementation
    protected void rsnScriptSetVarVE(long con, long id, int slot, byte[] value, long element, int[] dims) {
        rsnScriptSetVarV(con, id, slot, value);
    }

    @Implementation
    protected void rsnScriptInvoke(long con, long id, int slot) {
        rsnScriptInvokeV(con, id, slot, new byte[0]);
    }

    @Implementation
    protected void rsnScriptInvokeV(long con, long id, int slot, byte[] params) {
        Kernel k = (Kernel) objects.get(id);
        ByteBuffer in = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
        switch (k.name + slot) {
            case "fill1": // reset: bounds into the target buffer
                System.arraycopy(k.bounds, 0, k.a(5).data, 0, 4);
                break;
            case "fill2": // start
            case "findbounds1": // findUpperBound
                send(k.bounds.clone());
                break;
            case "fill3": // fillAllocation(texture, width, height): the object's id comes first
                k.texture = (Alloc) objects.get((long) in.getInt(0));
                break;
            case "fill4": // finish
            case "findbounds2": // findCenter
                k.clearBounds();
                break;
            case "fill5": // fillVector(start, end)
                in.asFloatBuffer().get(k.vector);
                break;
            case "findbounds0": // findLowerBound
                System.arraycopy(k.bounds, 0, k.a(3).data, 0, 4);
                break;
            case "whitetest0": // runTest
                k.a(1).data[0] = k.i(0);
                break;
            case "whitetest1": // runTestAlt
                send(new int[]{k.i(0)});
                break;
            case "blur0": // prepare
                k.count = 0;
                break;
            case "blur1": // flush
                k.a(3).data[0] = k.count;
                break;
            case "fill0": // fillRange(width, height): the kernels read the sizes off the allocations
                break;
            default:
                throw new UnsupportedOperationException("no stand-in for invoke " + slot + " of " + k.name);
        }
    }

    @Implementation
    protected void rsnScriptForEach(long con, long id, int slot, long[] ins, long outId, byte[] params, int[] limits) {
        Kernel k = (Kernel) objects.get(id);
        Alloc in = ins == null ? null : (Alloc) objects.get(ins[0]);
        Alloc out = (Alloc) objects.get(outId);
        switch (k.name + slot) {
            case "fill0":
                fill(k, in, out);
                break;
            case "findbounds0": // the key colour's bounding box
                int key = k.i(0) << 16 | k.i(1) << 8 | k.i(2);
                for (int y = 0; y < in.h; y++) {
                    for (int x = 0; x < in.w; x++) {
                        if ((in.data[y * in.w + x] & 0xffffff) == key) {
                            k.include(x, y);
                        }
                    }
                }
                break;
            case "fill1":
            case "findbounds1":
                System.arraycopy(k.bounds, 0, out.data, 0, 4);
                break;
            case "whitetest0": // white or untouched (transparent) pixels
                int white = 0;
                for (int p : in.data) {
                    white += p >>> 24 == 0 || (p & 0xffffff) == 0xffffff ? 1 : 0;
                }
                k.vars[0] = k.i(0) + white;
                break;
            case "whitetest1":
                Arrays.fill(out.data, k.i(0));
                break;
            case "clearexceedrange0":
                clip(k, in, out);
                break;
            case "adaptive0":
                sketch(k, out);
                break;
            case "blur0": // level filter
                for (int i = 0; i < in.data.length; i++) {
                    boolean black = (luminance(in.data[i]) < k.f(1)) != (k.i(0) != 0);
                    out.data[i] = black ? BLACK : 0;
                    k.count += black ? 1 : 0;
                }
                break;
            case "blur1":
                gaussian(k.f(2), in, out);
                break;
            case "blur2":
                Arrays.fill(out.data, k.count);
                break;
            default:
                throw new UnsupportedOperationException("no stand-in for kernel " + slot + " of " + k.name);
        }
    }

    /**
     * Pixels whose source colour is one of the limit seeds (globals 0-2 hold their r, g and b)
     * take the start colour (6), or with modes 2-4 a blend from it to the end colour (7) along the
     * vector: linear, radial, reversed radial, over the scale (8) or else the vector's length. Mode
     * 5 lays the start colour over the texture. Other pixels keep what the output holds.
     */
    private static void fill(Kernel k, Alloc in, Alloc out) {
        int mode = k.i(4);
        float[] v = k.vector;
        double length = Math.hypot(v[2] - v[0], v[3] - v[1]);
        double scale = k.f(8) > 0 ? k.f(8) : length;
        int[] seeds = new int[k.i(3)];
        for (int n = 0; n < seeds.length; n++) {
            seeds[n] = k.u8(0, n) << 16 | k.u8(1, n) << 8 | k.u8(2, n);
        }
        for (int y = 0; y < in.h; y++) {
            for (int x = 0; x < in.w; x++) {
                int p = in.data[y * in.w + x] & 0xffffff;
                boolean seed = false;
                for (int s : seeds) {
                    seed |= p == s;
                }
                if (!seed) continue;
                double t = 0;
                if (mode == 2 && length > 0) {
                    t = ((x - v[0]) * (v[2] - v[0]) + (y - v[1]) * (v[3] - v[1])) / length / scale;
                } else if ((mode == 3 || mode == 4) && scale > 0) {
                    t = Math.hypot(x - v[0], y - v[1]) / scale;
                }
                t = Math.min(1, Math.max(0, t));
                int color = mix(k.color(6), k.color(7), mode == 4 ? 1 - t : t);
                if (mode == 5 && k.texture != null) {
                    color = overlay(k.color(6), k.texture.data[y % k.texture.h * k.texture.w + x % k.texture.w]);
                }
                out.data[y * out.w + x] = color;
                k.include(x, y);
            }
        }
    }

    /**
     * Clears the stamp pixels whose pixel in the index allocation (3, sized by 4 and 5), offset by
     * the stamp's left x (7) and top y (6), is not the compare colour (0-2).
     */
    private static void clip(Kernel k, Alloc in, Alloc out) {
        int key = k.i(0) << 16 | k.i(1) << 8 | k.i(2);
        for (int y = 0; y < in.h; y++) {
            for (int x = 0; x < in.w; x++) {
                int ix = x + k.i(7);
                int iy = y + k.i(6);
                boolean inside = ix >= 0 && iy >= 0 && ix < k.i(4) && iy < k.i(5)
                        && (k.a(3).data[iy * k.a(3).w + ix] & 0xffffff) == key;
                out.data[y * out.w + x] = inside ? in.data[y * in.w + x] : 0;
            }
        }
    }

    /**
     * Adaptive threshold of the input (2, sized by 0 and 1) into line art: the 5x5 weights (3) are
     * applied as many times as the iterations (4) give to find each pixel's local mean, and a pixel
     * clearly darker than that mean turns black, the rest white.
     */
    private static void sketch(Kernel k, Alloc out) {
        int w = k.i(0);
        int h = k.i(1);
        float[] weights = new float[25];
        ByteBuffer.wrap((byte[]) k.vars[3]).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(weights);
        double[] lum = new double[w * h];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luminance(k.a(2).data[i]);
        }
        double[] mean = lum;
        for (int n = 0; n < k.i(4); n++) {
            double[] next = new double[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    for (int j = 0; j < 25; j++) {
                        int sx = Math.min(w - 1, Math.max(0, x + j % 5 - 2));
                        int sy = Math.min(h - 1, Math.max(0, y + j / 5 - 2));
                        next[y * w + x] += weights[j] * mean[sy * w + sx];
                    }
                }
            }
            mean = next;
        }
        for (int y = 0; y < Math.min(h, out.h); y++) {
            for (int x = 0; x < Math.min(w, out.w); x++) {
                out.data[y * out.w + x] = lum[y * w + x] < mean[y * w + x] - 0.03 ? BLACK : WHITE;
            }
        }
    }

    /** Gaussian blur as ScriptIntrinsicBlur does it: sigma 0.4 * radius + 0.6, rows then columns. */
    private static void gaussian(float radius, Alloc in, Alloc out) {
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        double[] weight = new double[2 * r + 1];
        double sum = 0;
        for (int i = -r; i <= r; i++) {
            sum += weight[i + r] = Math.exp(-i * i / (2 * sigma * sigma));
        }
        int[] rows = new int[in.data.length];
        for (int pass = 0; pass < 2; pass++) {
            int[] src = pass == 0 ? in.data : rows;
            int[] dst = pass == 0 ? rows : out.data;
            for (int y = 0; y < in.h; y++) {
                for (int x = 0; x < in.w; x++) {
                    double[] acc = new double[4];
                    for (int i = -r; i <= r; i++) {
                        int sx = pass == 0 ? Math.min(in.w - 1, Math.max(0, x + i)) : x;
                        int sy = pass == 1 ? Math.min(in.h - 1, Math.max(0, y + i)) : y;
                        int p = src[sy * in.w + sx];
                        for (int c = 0; c < 4; c++) {
                            acc[c] += weight[i + r] / sum * (p >>> 8 * c & 0xff);
                        }
                    }
                    int color = 0;
                    for (int c = 0; c < 4; c++) {
                        color |= (int) Math.round(acc[c]) << 8 * c;
                    }
                    dst[y * in.w + x] = color;
                }
            }
        }
    }

    /** Brightness 0 (black) to 1 (white) of a colour laid over white. */
    private static double luminance(int p) {
        double l = (0.299 * (p >> 16 & 0xff) + 0.587 * (p >> 8 & 0xff) + 0.114 * (p & 0xff)) / 255;
        return 1 - (p >>> 24) / 255.0 * (1 - l);
    }

    private static int mix(int from, int to, double t) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xff;
            int b = to >>> shift & 0xff;
            color |= (int) Math.round(a + (b - a) * t) << shift;
        }
        return color;
    }

    /** The colour over the texel in overlay blending, keeping the colour's alpha. */
    private static int overlay(int color, int texel) {
        int result = color & 0xff000000;
        for (int shift = 0; shift < 24; shift += 8) {
            double base = (texel >> shift & 0xff) / 255.0;
            double top = (color >> shift & 0xff) / 255.0;
            double c = base < 0.5 ? 2 * base * top : 1 - 2 * (1 - base) * (1 - top);
            result |= (int) Math.round(c * 255) << shift;
        }
        return result;
    }

    /**
     * Delivers a message as rsSendToClient would, to the handler the app installed, in a buffer of
     * at least 16 ints as the message thread uses.
     */
    private void send(int[] data) {
        RenderScript.RSMessageHandler handler = renderScript.getMessageHandler();
        if (handler != null) {
            ReflectionHelpers.setField(handler, "mData", Arrays.copyOf(data, Math.max(16, data.length)));
            ReflectionHelpers.setField(handler, "mLength", data.length * 4);
            handler.run();
        }
    }
}
