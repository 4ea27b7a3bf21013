/*
 * Pairs a SeekBar with a view whose background shows a left-to-right colour gradient, both looked
 * up inside the supplied content view. The constructor wires the listener and maximum and offsets
 * the thumb from the handle drawable's width. After that, setColors repaints the gradient behind
 * the bar. Progress is passed in and out as a float, but the bar stores an int.
 */
package com.ixtafen.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.ixtafen.common1.R;

public class GradientSeekBarHelper {

    private final SeekBar seekBar;
    private final View gradientView;
    private GradientDrawable gradientDrawable;

    GradientSeekBarHelper(View contentView, int max, @NonNull SeekBar.OnSeekBarChangeListener listener) {
        gradientView = contentView.findViewById(R.id.gradient);
        // This drawable has no colours until setColors is called. The first colour sits at progress 0.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
        seekBar = contentView.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setMax(max);
        Drawable handleDrawable = contentView.getContext().getResources().getDrawable(R.drawable.color_picker_advanced_select_handle);
        // The thumb offset is half the handle's intrinsic width, so a 48 px handle gives an offset
        // of 24 px.
        seekBar.setThumbOffset(handleDrawable.getIntrinsicWidth() / 2);
    }

    private int[] colors;

    public int getMax() {
        return seekBar.getMax();
    }

    public float getProgress() {
        return seekBar.getProgress();
    }

    public void setColors(@NonNull int[] colors) {
        // The caller's array is cloned, so editing it afterwards does not change the gradient kept
        // here.
        this.colors = colors.clone();
        // Below JELLY_BEAN a new drawable is built. Otherwise the one from the constructor is
        // updated in place.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.colors);
        } else {
            gradientDrawable.setColors(this.colors);
        }
        // setBackground is only available from JELLY_BEAN, so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientView.setBackground(gradientDrawable);
        } else {
            gradientView.setBackgroundDrawable(gradientDrawable);
        }
    }


    public void setProgress(float progress) {
        // The cast truncates toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
        seekBar.setProgress((int) progress);
    }
}
