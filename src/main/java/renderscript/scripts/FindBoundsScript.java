/*
 * Binds a target color and a bounds allocation to the "findbounds" script: slot 0 is red, 1 green,
 * 2 blue and 3 the bounds allocation. Kernel 0 runs over a U8_4 allocation as input only, and
 * kernel 1 runs between two U32 allocations of the same shape. Three invokable functions at
 * indices 0, 1 and 2 are exposed as lower bound, upper bound and center. The color setters share
 * one 1-byte packer under synchronization.
 */
package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class FindBoundsScript extends ScriptC {
    private Allocation boundsAllocation;
    private short blue;
    private short green;
    private short red;
    private Element u8Element;
    private Element allocationElement;
    private Element rgba8Element;
    private Element uint32Element;
    private FieldPacker packer;
    public FindBoundsScript(RenderScript renderScript) {
        super(renderScript, "findbounds", FindBoundsBitCode.getBitCode32(), FindBoundsBitCode.getBitCode64());
        this.u8Element = Element.U8(renderScript);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.rgba8Element = Element.U8_4(renderScript);
        this.uint32Element = Element.U32(renderScript);
    }
    public void apply(Allocation a, Allocation b) {
        applyWithOptions(a, b, null);
    }
    public void applyWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        // Both U32 allocations are checked for element type before the shape comparison below,
        // which needs count, X, Y, Z, faces and mipmaps to agree.
        if (!allocA.getType().getElement().isCompatible(this.uint32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        if (!allocB.getType().getElement().isCompatible(this.uint32Element)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        Type typeA = allocA.getType();
        Type typeB = allocB.getType();
        if (typeA.getCount() != typeB.getCount() || typeA.getX() != typeB.getX() || typeA.getY() != typeB.getY() || typeA.getZ() != typeB.getZ() || typeA.hasFaces() != typeB.hasFaces() || typeA.hasMipmaps() != typeB.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        this.forEach(1, allocA, allocB, null, launchOptions);
    }
    public void applyRgba(Allocation a) {
        applyRgbaWithOptions(a, null);
    }
    public void applyRgbaWithOptions(Allocation a, LaunchOptions launchOptions) {
        if (!a.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        this.forEach(0, a, null, null, launchOptions);
    }
    /**
     * Each call runs the script function at that index with no arguments; the indices must stay
     * aligned with the script's function order.
     */
    public void findLowerBound() {
        this.invoke(0);
    }
    public void findUpperBound() {
        this.invoke(1);
    }
    public void findCenter() {
        this.invoke(2);
    }
    public synchronized void setBoundsAllocation(Allocation allocation) {
        this.setVar(3, allocation);
        this.boundsAllocation = allocation;
    }
    public synchronized void setBlue(short shortValue) {
        // The packer is made lazily and rewound with reset on later calls, because one add already
        // fills its single byte.
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        // Values must be 0 to 255. addU8 throws otherwise, before setVar, so neither the script
        // nor the blue field changes.
        this.packer.addU8(shortValue);
        this.setVar(2, this.packer);
        this.blue = shortValue;
    }
    public synchronized void setGreen(short shortValue) {
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        this.packer.addU8(shortValue);
        this.setVar(1, this.packer);
        this.green = shortValue;
    }
    public synchronized void setRed(short shortValue) {
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        this.packer.addU8(shortValue);
        this.setVar(0, this.packer);
        this.red = shortValue;
    }
}
