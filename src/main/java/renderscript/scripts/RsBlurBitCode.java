package renderscript.scripts;

/**
 * Holder of the "blur" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class RsBlurBitCode {
    public static byte[] getBitCode32() {
        return "blur".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
