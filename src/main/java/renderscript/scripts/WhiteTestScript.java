/*
 * Wraps the "whitetest" script. Kernel 0 reads a U8_4 allocation as input only, kernel 1 runs
 * between two U32 allocations of the same shape, and two argument-free invokable functions sit at
 * indices 0 and 1. Setters bind a U32 count to global slot 0 and an output allocation to slot 1,
 * keeping Java copies. Kernel and invoke indices are fixed positions in the compiled script, so
 * they must change together with it.
 */
package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class WhiteTestScript extends ScriptC {
    private long whiteCount;
    private Allocation outputAllocation;
    private Element uint32Element;
    private Element allocationElement;
    private Element rgba8Element;
    private FieldPacker packer;
    public WhiteTestScript(RenderScript renderScript) {
        super(renderScript, "whitetest", WhiteTestBitCode.getBitCode32(), WhiteTestBitCode.getBitCode64());
        this.uint32Element = Element.U32(renderScript);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.rgba8Element = Element.U8_4(renderScript);
    }
    public void apply(Allocation a, Allocation b) {
        applyWithOptions(a, b, null);
    }
    public void applyWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        // Both operands must be U32. The shape check after this also requires equal count, X, Y,
        // Z, faces and mipmaps.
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
     * Runs script function 0 with no arguments, which is why no FieldPacker is built here.
     */
    public void runTest() {
        this.invoke(0);
    }
    public void runTestAlt() {
        this.invoke(1);
    }
    /**
     * The count is a script U32, so it travels in a 4-byte packer. A long holds the full 0 to
     * 4294967295 range, and addU32 rejects anything outside it.
     */
    public synchronized void setWhiteCount(long longValue) {
        // The 4-byte packer is kept between calls and rewound, since addU32 on a full buffer would
        // run past its end.
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(4);
        }
        this.packer.addU32(longValue);
        this.setVar(0, this.packer);
        // The field is written only after setVar, so a rejected value leaves the old count in
        // place.
        this.whiteCount = longValue;
    }
    public synchronized void setOutputAllocation(Allocation allocation) {
        this.setVar(1, allocation);
        this.outputAllocation = allocation;
    }
}
