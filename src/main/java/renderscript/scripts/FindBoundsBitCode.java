package renderscript.scripts;

/**
 * Holder of the "findbounds" script's bitcode. It carries no compiled kernel: both forms are the
 * kernel's name, by which the RenderScript runtime stand-in (stubs/renderscript/runtime) runs it.
 */
public class FindBoundsBitCode {
    public static byte[] getBitCode32() {
        return "findbounds".getBytes();
    }
    public static byte[] getBitCode64() {
        return getBitCode32();
    }
}
