package renderscript.scripts;

/**
 * Holder of the "adaptive" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class AdaptiveBitCode {
    public static byte[] getBitCode32() {
        return "adaptive".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
