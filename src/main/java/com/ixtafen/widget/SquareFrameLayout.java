/*
 * FrameLayout that forces a square size by passing one measure spec for both dimensions. XML
 * attributes choose which spec is used: biasHeight selects the height spec. With autoBias, the
 * choice is remade on every measure pass.
 */
package com.ixtafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixtafen.common1.R;

public class SquareFrameLayout extends FrameLayout {

    private boolean biasHeight;
    private boolean autoBias;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SquareFrame, 0, 0);
        try {
            biasHeight = a.getBoolean(R.styleable.SquareFrame_biasHeight, false);
            autoBias = a.getBoolean(R.styleable.SquareFrame_autoBias, false);
        } finally {
            // The TypedArray must be recycled even if reading an attribute throws.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(autoBias){
            // The larger side is dropped: a 1080 by 800 spec sets biasHeight, which gives an 800
            // by 800 square. This overwrites the value read from XML.
            biasHeight = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec);
        }
        // the same spec is used for both sides to keep the layout square
        int spec;
        if(biasHeight){
            spec = heightMeasureSpec;
        } else {
            spec = widthMeasureSpec;
        }
        super.onMeasure(spec, spec);
    }
}
