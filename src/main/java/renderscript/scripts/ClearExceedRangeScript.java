/*
 * Sets a compare color, an index allocation with its width and height, and a stamp top-left offset
 * on the "clearexceedrange" script, then runs kernel 0 from one U8_4 allocation into another of
 * the same shape. Global slots are fixed: 0 red, 1 green, 2 blue, 3 index allocation, 4 index
 * width, 5 index height, 6 stamp top, 7 stamp left. The three color setters share one 1-byte
 * FieldPacker, so they are synchronized and rewind it before each write.
 */
package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ClearExceedRangeScript extends ScriptC {
    private Allocation indexAllocation;
    private short compareBlue;
    private short compareGreen;
    private short compareRed;
    private int indexHeight;
    private int indexWidth;
    private int stampTop;
    private int stampLeft;
    private Element u8Element;
    private Element allocationElement;
    private Element intElement;
    private Element rgba8Element;
    private FieldPacker packer;
    public ClearExceedRangeScript(RenderScript renderScript) {
        super(renderScript, "clearexceedrange", ClearExceedRangeBitCode.getBitCode32(), ClearExceedRangeBitCode.getBitCode64());
        // These defaults live only in the Java fields; the script's globals keep their own initial
        // values until a setter runs.
        this.compareRed = -1;
        this.compareBlue = 0;
        this.compareGreen = 0;
        this.u8Element = Element.U8(renderScript);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.intElement = Element.I32(renderScript);
        this.rgba8Element = Element.U8_4(renderScript);
    }
    public void apply(Allocation a, Allocation b) {
        applyWithOptions(a, b, null);
    }
    public void applyWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        if (!allocA.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!allocB.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type typeA = allocA.getType();
        Type typeB = allocB.getType();
        // Both allocations must agree on element count, on each of X, Y and Z, and on faces and
        // mipmaps. For example, a 640×480 input with a 640×479 output is rejected before launch.
        if (typeA.getCount() != typeB.getCount() || typeA.getX() != typeB.getX() || typeA.getY() != typeB.getY() || typeA.getZ() != typeB.getZ() || typeA.hasFaces() != typeB.hasFaces() || typeA.hasMipmaps() != typeB.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        this.forEach(0, allocA, allocB, null, launchOptions);
    }
    public synchronized void setIndexAllocation(Allocation allocation) {
        this.setVar(3, allocation);
        this.indexAllocation = allocation;
    }
    public synchronized void setCompareBlue(short shortValue) {
        // The packer is created on first use and reused afterwards. reset rewinds it to offset 0;
        // without that, a second addU8 into the 1-byte buffer would run past its end.
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        // addU8 takes a short so the full unsigned byte range 0 to 255 fits. Values outside it
        // throw IllegalArgumentException before setVar, leaving both the script global and the
        // Java field unchanged.
        this.packer.addU8(shortValue);
        this.setVar(2, this.packer);
        this.compareBlue = shortValue;
    }
    public synchronized void setCompareGreen(short shortValue) {
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        this.packer.addU8(shortValue);
        this.setVar(1, this.packer);
        this.compareGreen = shortValue;
    }
    public synchronized void setIndexHeight(int intValue) {
        this.setVar(5, intValue);
        this.indexHeight = intValue;
    }
    public synchronized void setCompareRed(short shortValue) {
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        this.packer.addU8(shortValue);
        this.setVar(0, this.packer);
        this.compareRed = shortValue;
    }
    public synchronized void setIndexWidth(int intValue) {
        this.setVar(4, intValue);
        this.indexWidth = intValue;
    }
    public synchronized void setStampTop(int intValue) {
        this.setVar(6, intValue);
        this.stampTop = intValue;
    }
    public synchronized void setStampLeft(int intValue) {
        this.setVar(7, intValue);
        this.stampLeft = intValue;
    }
}
