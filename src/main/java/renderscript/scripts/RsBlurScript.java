package renderscript.scripts;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * Wrapper over the "blur" script. forEach is a Gaussian blur of the given radius (pixels, as
 * ScriptIntrinsicBlur takes it). blur is the level filter: pixels darker than the strength (0 to 1,
 * over white) turn opaque black and the rest transparent, the other way round when inverted, and
 * the black ones are counted. prepare clears the count; flush writes it into the count allocation
 * and countPixels into its output.
 */
public class RsBlurScript extends ScriptC {
    public RsBlurScript(RenderScript renderScript) {
        super(renderScript, "blur", RsBlurBitCode.getBitCode32(), RsBlurBitCode.getBitCode64());
    }
    public void blur(Allocation in, Allocation out) {
        this.forEach(0, in, out, null);
    }
    public void forEach(Allocation in, Allocation out) {
        this.forEach(1, in, out, null);
    }
    public void countPixels(Allocation in, Allocation out) {
        this.forEach(2, in, out, null);
    }
    public void prepare() {
        this.invoke(0);
    }
    public void flush() {
        this.invoke(1);
    }
    public synchronized void setInvert(boolean invert) {
        this.setVar(0, invert);
    }
    public synchronized void setStrength(float strength) {
        this.setVar(1, strength);
    }
    public synchronized void setRadius(float radius) {
        this.setVar(2, radius);
    }
    public synchronized void setCountAllocation(Allocation allocation) {
        this.setVar(3, allocation);
    }
}
