/*
 * Runs kernel 0 of the "mask" script from a U8_4 allocation into a U8 allocation of the same
 * shape, so each four-channel cell pairs with one byte. The target color is set through three byte
 * globals: slot 0 red, 1 green, 2 blue. The setters share one 1-byte FieldPacker and are
 * synchronized so that its reset, add and send stay together.
 */
package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Wrapper over the "mask" script. red starts at -1, and green and blue at 0, on the Java side
 * only; nothing reaches the script until a setter runs.
 */
public class MaskScript extends ScriptC {
    private short blue;
    private short green;
    private short red;
    private Element u8Element;
    private Element rgba8Element;
    private FieldPacker packer;
    public MaskScript(RenderScript renderScript) {
        super(renderScript, "mask", MaskBitCode.getBitCode32(), MaskBitCode.getBitCode64());
        this.red = -1;
        this.u8Element = Element.U8(renderScript);
        this.green = 0;
        this.blue = 0;
        this.rgba8Element = Element.U8_4(renderScript);
    }
    public void apply(Allocation a, Allocation b) {
        applyWithOptions(a, b, null);
    }
    public void applyWithOptions(Allocation allocA, Allocation allocB, LaunchOptions launchOptions) {
        if (!allocA.getType().getElement().isCompatible(this.rgba8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The second allocation holds a single U8 per cell, unlike the first, so a U8_4 output is
        // rejected here.
        if (!allocB.getType().getElement().isCompatible(this.u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8!");
        }
        Type typeA = allocA.getType();
        Type typeB = allocB.getType();
        // Both allocations need the same count, X, Y, Z, faces and mipmaps. For example, a 100×100
        // RGBA image needs a 100×100 U8 mask.
        if (typeA.getCount() != typeB.getCount() || typeA.getX() != typeB.getX() || typeA.getY() != typeB.getY() || typeA.getZ() != typeB.getZ() || typeA.hasFaces() != typeB.hasFaces() || typeA.hasMipmaps() != typeB.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        this.forEach(0, allocA, allocB, null, launchOptions);
    }
    public synchronized void setBlue(short shortValue) {
        // reset rewinds the shared buffer to 0, so this byte replaces the previous setter's byte
        // instead of overflowing the buffer.
        if (this.packer != null) {
            this.packer.reset();
        } else {
            this.packer = new FieldPacker(1);
        }
        // addU8 accepts 0 to 255 and throws otherwise, before setVar, so a bad value leaves both
        // the script global and the field unchanged.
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
