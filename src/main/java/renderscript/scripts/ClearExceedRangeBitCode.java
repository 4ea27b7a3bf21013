package renderscript.scripts;

/**
 * Holder of the "clearexceedrange" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class ClearExceedRangeBitCode {
    public static byte[] getBitCode32() {
        return "clearexceedrange".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
