/*
 * Binds width, height, an input allocation, 25 float coefficients and an iteration count to
 * globals of the "adaptive" script, then runs its kernel 0 over one U8_4 allocation. Each setter
 * pushes its value to a fixed global slot and keeps a Java-side copy: 0 is width, 1 height, 2
 * input, 3 coefficients and 4 iterations.
 */
package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class AdaptiveScript extends ScriptC {
    private int width;
    private int height;
    private Allocation inputAllocation;
    private float[] coefficients;
    private int iterations;
    private Element intElement;
    private Element allocationElement;
    private Element floatElement;
    private Element rgbaElement;
    public AdaptiveScript(RenderScript renderScript) {
        super(renderScript, "adaptive", AdaptiveBitCode.getBitCode32(), AdaptiveBitCode.getBitCode64());
        this.intElement = Element.I32(renderScript);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.floatElement = Element.F32(renderScript);
        this.rgbaElement = Element.U8_4(renderScript);
    }
    public void apply(Allocation allocation) {
        applyWithOptions(allocation, null);
    }
    public void applyWithOptions(Allocation allocation, LaunchOptions launchOptions) {
        // Only the element type is checked; the allocation's size is never compared with width or
        // height.
        if (!allocation.getType().getElement().isCompatible(this.rgbaElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The allocation is passed as output with no input allocation, so the kernel launch has
        // nothing to read per cell from a second source.
        this.forEach(0, (Allocation) null, allocation, null, launchOptions);
    }
    public synchronized void setCoefficients(float[] values) {
        this.coefficients = values;
        // 100 bytes is 25 floats at 4 bytes each. The values array must hold at least 25 entries
        // or the loop throws ArrayIndexOutOfBoundsException, and any entries after the 25th are
        // ignored.
        FieldPacker packer = new FieldPacker(100);
        for(int i = 0; i < 25; ++i) {
            packer.addF32(values[i]);
        }
        this.setVar(3, packer, this.floatElement, new int[]{25});
    }
    public synchronized void setHeight(int intValue) {
        this.setVar(1, intValue);
        this.height = intValue;
    }
    public synchronized void setInputAllocation(Allocation allocation) {
        this.setVar(2, allocation);
        this.inputAllocation = allocation;
    }
    public synchronized void setIterations(int intValue) {
        this.setVar(4, intValue);
        this.iterations = intValue;
    }
    public synchronized void setWidth(int intValue) {
        this.setVar(0, intValue);
        this.width = intValue;
    }
}
