package renderscript.scripts;

/**
 * Holder of the "whitetest" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class WhiteTestBitCode {
    public static byte[] getBitCode32() {
        return "whitetest".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
