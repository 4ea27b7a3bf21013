/*
 * Drives the "fill" script, which has two kernels and six invokable functions. Kernel 1 runs
 * between two U32 allocations of the same shape, and kernel 0 between two U8_4 allocations. Three
 * functions take no arguments (reset 1, start 2, finish 4) and three take packed arguments
 * (fillRange 0, fillVector 5, fillAllocation 3). Setters push per-channel byte tables, a start and
 * end color, a mode, a limit, a scale and a bounds allocation to fixed global slots 0 to 8,
 * caching each on the Java side.
 */
package renderscript.scripts;

import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float2;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Short4;
import android.renderscript.Type;

import java.lang.reflect.Field;

public class FillScript extends ScriptC {
    /**
     * True when RenderScript pointers are 8 bytes. It is read once at class load and shared by all
     * instances.
     */
    private static boolean is64Bit;
    private int mode;
    private Allocation boundsAllocation;
    private short[] blues;
    private short[] greens;
    private short[] reds;
    private Short4 endColor;
    private Short4 startColor;
    private int limit;
    private float scale;
    private Element uint8Element;
    private Element int32Element;
    private Element allocationElement;
    private Element rgba8Element;
    private Element float32Element;
    private Element uint32Element;
    // The pointer size decides how large the packed invoke arguments are.
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is64Bit = android.os.Process.is64Bit();
        } else {
            // Before API 23 there is no public query, so RenderScript's private pointer-size field
            // is read by reflection.
            try {
                Field field = RenderScript.class.getDeclaredField("sPointerSize");
                field.setAccessible(true);
                FillScript.is64Bit = (field.getInt(null)) == 8;
            } catch(Throwable throwable) {
                FillScript.is64Bit = false;
            }
        }
    }
    public FillScript(RenderScript renderScript) {
        super(renderScript, "fill", FillBitCode.getBitCode32(), FillBitCode.getBitCode64());
        this.uint8Element = Element.U8(renderScript);
        this.int32Element = Element.I32(renderScript);
        // mode starts at 1 and scale at 0 only in these Java fields. getMode and getScale return
        // them, but the script is not told until setMode or setScale runs.
        this.mode = 1;
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.rgba8Element = Element.U8_4(renderScript);
        this.scale = 0.0f;
        this.float32Element = Element.F32(renderScript);
        this.uint32Element = Element.U32(renderScript);
    }
    public void apply(Allocation a, Allocation b) {
        applyWithOptions(a, b, null);
    }
    public void applyWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        if (!allocA.getType().getElement().isCompatible(this.uint32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        if (!allocB.getType().getElement().isCompatible(this.uint32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        Type typeA = allocA.getType();
        Type typeB = allocB.getType();
        // The U32 path applies the same rule as the RGBA path: count, X, Y, Z, faces and mipmaps
        // must all match between input and output.
        if (typeA.getCount() != typeB.getCount() || typeA.getX() != typeB.getX() || typeA.getY() != typeB.getY() || typeA.getZ() != typeB.getZ() || typeA.hasFaces() != typeB.hasFaces() || typeA.hasMipmaps() != typeB.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        this.forEach(1, allocA, allocB, null, launchOptions);
    }
    public void applyRgba(Allocation a, Allocation b) {
        applyRgbaWithOptions(a, b, null);
    }
    public void applyRgbaWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        if (!allocA.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!allocB.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type typeA = allocA.getType();
        Type typeB = allocB.getType();
        if (typeA.getCount() != typeB.getCount() || typeA.getX() != typeB.getX() || typeA.getY() != typeB.getY() || typeA.getZ() != typeB.getZ() || typeA.hasFaces() != typeB.hasFaces() || typeA.hasMipmaps() != typeB.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        this.forEach(0, allocA, allocB, null, launchOptions);
    }
    public int getMode() {
        return this.mode;
    }
    public float getScale() {
        return this.scale;
    }
    /**
     * The numbers passed to invoke are the script's function slots, so they must follow the order
     * of the invokable functions in the compiled script.
     */
    public void reset() {
        this.invoke(1);
    }
    public void start() {
        this.invoke(2);
    }
    public void finish() {
        this.invoke(4);
    }
    public void fillRange(float start, float end) {
        // 8 bytes holds two 4-byte floats, packed in argument order: start, then end.
        FieldPacker packer = new FieldPacker(8);
        packer.addF32(start);
        packer.addF32(end);
        this.invoke(0, packer);
    }
    public void fillVector(Float2 startVector, Float2 endVector) {
        // 16 bytes holds two Float2 values of 8 bytes each.
        FieldPacker packer = new FieldPacker(16);
        packer.addF32(startVector);
        packer.addF32(endVector);
        this.invoke(5, packer);
    }
    public void fillAllocation(Allocation allocation, long offset, long count) {
        // The allocation argument takes 32 bytes on 64-bit and 4 bytes on 32-bit, so the buffer is
        // 32 + 4 + 4 = 40 or 4 + 4 + 4 = 12 bytes. A buffer that is too small would make the later
        // addU32 calls run past its end.
        FieldPacker packer = new FieldPacker(FillScript.is64Bit ? 40 : 12);
        packer.addObj(allocation);
        // offset and count are packed as U32, so each must be between 0 and 4294967295 or addU32
        // throws.
        packer.addU32(offset);
        packer.addU32(count);
        this.invoke(3, packer);
    }
    public synchronized void setBoundsAllocation(Allocation allocation) {
        this.setVar(5, allocation);
        this.boundsAllocation = allocation;
    }
    public synchronized void setEndColor(Short4 short4Value) {
        this.endColor = short4Value;
        // The 4 bytes hold one U8_4 value, and each of x, y, z and w must be 0 to 255. The setVar
        // length of 1 sends a single vector rather than an array.
        FieldPacker packer = new FieldPacker(4);
        packer.addU8(short4Value);
        this.setVar(7, packer, this.rgba8Element, new int[]{1});
    }
    public synchronized void setMode(int intValue) {
        this.setVar(4, intValue);
        this.mode = intValue;
    }
    public synchronized void setScale(float floatValue) {
        this.setVar(8, floatValue);
        this.scale = floatValue;
    }
    public synchronized void setBlues(short[] shortArray) {
        this.blues = shortArray;
        FieldPacker packer = new FieldPacker(4);
        // Only the first four entries are sent. A shorter array throws
        // ArrayIndexOutOfBoundsException, but only after the Java field already holds it.
        for(int i = 0; i < 4; ++i) {
            packer.addU8(shortArray[i]);
        }
        this.setVar(2, packer, this.uint8Element, new int[]{4});
    }
    public synchronized void setGreens(short[] shortArray) {
        this.greens = shortArray;
        FieldPacker packer = new FieldPacker(4);
        for(int i = 0; i < 4; ++i) {
            packer.addU8(shortArray[i]);
        }
        this.setVar(1, packer, this.uint8Element, new int[]{4});
    }
    public synchronized void setReds(short[] shortArray) {
        this.reds = shortArray;
        FieldPacker packer = new FieldPacker(4);
        for(int i = 0; i < 4; ++i) {
            packer.addU8(shortArray[i]);
        }
        this.setVar(0, packer, this.uint8Element, new int[]{4});
    }
    public synchronized void setLimit(int intValue) {
        this.setVar(3, intValue);
        this.limit = intValue;
    }
    public synchronized void setStartColor(Short4 short4Value) {
        this.startColor = short4Value;
        FieldPacker packer = new FieldPacker(4);
        packer.addU8(short4Value);
        this.setVar(6, packer, this.rgba8Element, new int[]{1});
    }
}
