package renderscript.scripts;

/**
 * Holder of the "mask" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class MaskBitCode {
    public static byte[] getBitCode32() {
        return "mask".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
