package app.drawing.fill;

import android.graphics.Rect;

/** Told of each finished fill, with the bitmap area it changed. */
public interface FillListener {
    void onDirtyRectChanged(Rect dirtyRect);
}
