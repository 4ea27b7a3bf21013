/*
 * Abstract base for color views: each subclass must report a rectangle percentage and accept an
 * int color, and is built from a context and XML attributes.
 */
package com.fennolor.colorfit.mandala.coloring.book.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class AbstractColorView extends View {

    public AbstractColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract float getRectPercent();

    public abstract void setColor(int color);
}
