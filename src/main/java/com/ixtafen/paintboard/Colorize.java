/*
 * Maps a bitmap pixel to a color of fixed hue and saturation whose HSV value follows the pixel's
 * weighted brightness. getColor reduces the pixel to an index 0..255 and reads a 256-entry table.
 * lookupColor builds that table on first use and, since tableBuilt is never reset, reuses it
 * afterwards. Only hue, saturation, value and pressure go through the Parcel, written and read in
 * that order.
 */
package com.ixtafen.paintboard;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class Colorize implements Parcelable {
    private float hue;
    private float saturation;
    private float value;
    private float pressure;

    private int[] lookupTable;
    private float[] hsvBuffer = new float[3];
    private boolean tableBuilt;

    public Colorize() {
    }

    private int lookupColor(int index) {
        if (!tableBuilt)
        {
            if (lookupTable == null)
                lookupTable = new int[256];
            float[] hsv = hsvBuffer;
            hsv[0] = hue;
            hsv[1] = saturation;

            float minV, maxV;
            // value sets a window of width 0.5 + value below 0.5, else 1.5 - value. Value 0.25
            // gives V from 0 to 0.75; value 0.75 gives V from 0.25 to 1.
            if (value < 0.5f)
            {
                minV = 0;
                maxV = 0.5f + value * 1;
            }
            else
            {
                minV = (value - 0.5f) * 1;
                maxV = 1;
            }
            float diff = maxV - minV;
            for (int i = 0; i < 256; i++)
            {
                hsv[2] = minV + (i * diff / 255);
                lookupTable[i] = Color.HSVToColor(hsv);
            }
            tableBuilt = true;
        }

        return lookupTable[index];
    }

    private int toTableIndex(int bitmapColor) {
        int r = (bitmapColor & 0xFF0000) >> 15;
        int g = (bitmapColor & 0x00FF00) >> 6;
        int b = (bitmapColor & 0x0000FF);
        // Red is doubled by >>15 and green quadrupled by >>6, so the sum is 2R + 5G + B. Its
        // maximum of 2040 shifts down to 255, so white maps to 255 and black to 0; alpha is masked
        // out.
        return (r + g + (g >> 2) + b) >> 3;
    }

    public int getColor(int bitmapColor) {
        return lookupColor(toTableIndex(bitmapColor));
    }

    @Override
    public String toString() {
        return "Colorize HSVP:" + hue + ", " + saturation + ", " + value + ", " + pressure;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(hue);
        dest.writeFloat(saturation);
        dest.writeFloat(value);
        dest.writeFloat(pressure);
    }

    public static final Creator<Colorize> CREATOR = new Creator<Colorize>() {
        @Override
        public Colorize createFromParcel(Parcel in) {
            return new Colorize(in);
        }

        @Override
        public Colorize[] newArray(int size) {
            return new Colorize[size];
        }
    };

    Colorize(Parcel in) {
        hue = in.readFloat();
        saturation = in.readFloat();
        value = in.readFloat();
        pressure = in.readFloat();
    }
}
