package app.drawing.fill;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Fills regions of a source (index) bitmap's colours into a target bitmap and reports the changed
 * areas to its listeners.
 */
public interface FillEngine {
    void copyTargetFrom(Bitmap targetBitmap);

    void fillColor(int sourceColor, int fillColor, int[] startPoints, int[] endPoints);

    void fillGradient(int[] color, int[] endPoints, float gradientRadius);

    boolean isWhiteEnough();

    void dispose();

    void setGradientType(int type);

    Rect getDirtyRectForPixel(int x, int y);

    void addListener(FillListener listener);

    void removeListener(FillListener listener);
}
