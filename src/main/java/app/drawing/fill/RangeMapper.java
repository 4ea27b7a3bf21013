package app.drawing.fill;

/** Linear mapping between ranges, and clamping to a range. */
public final class RangeMapper {

    private RangeMapper() {
    }

    /** Maps {@code value} from [inMin, inMax] onto [outMin, outMax], linearly and unclamped. */
    public static double map(double value, double inMin, double inMax, double outMin, double outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
