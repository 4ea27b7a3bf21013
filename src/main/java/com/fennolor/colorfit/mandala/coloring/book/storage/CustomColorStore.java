/*
 * Keeps nine groups of custom colors in memory, loaded from the private custom_colors preferences
 * in the constructor, and writes one group back through saveGroup. Each group is stored under
 * "group" plus its index as color ints joined with "@", and each color is held as a one-element
 * int array.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import java.util.ArrayList;
import java.util.List;

public class CustomColorStore {
    private int[][][] colors;
    private SharedPreferences.Editor editor;

    public CustomColorStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("custom_colors", Context.MODE_PRIVATE);
        // A stored string with fewer than nine parts leaves the remaining slots null; a part that
        // fails to parse becomes 0.
        colors = new int[9][][];

        for (int groupIdx = 0; groupIdx < colors.length; groupIdx++) {
            colors[groupIdx] = new int[9][];
            String groupData = prefs.getString("group" + groupIdx, "");

            if (!TextUtils.isEmpty(groupData)) {
                String[] parts = groupData.split("@");
                for (int colorIdx = 0; colorIdx < parts.length; colorIdx++) {
                    try {
                        colors[groupIdx][colorIdx] = new int[] {Integer.parseInt(parts[colorIdx])};
                    } catch (Exception e) {
                        e.printStackTrace();
                        colors[groupIdx][colorIdx] = new int[1];
                    }
                }
            } else {
                for (int colorIdx = 0; colorIdx < 9; colorIdx++) {
                    colors[groupIdx][colorIdx] = new int[1];
                }
            }
        }

        editor = prefs.edit();
    }

    /**
     * Returns the internal array itself, so changes made through it are not saved until saveGroup
     * is called.
     */
    public int[][][] getColors() {
        return colors;
    }

    public void saveGroup(@IntRange(from = 0, to = 9) int groupIndex, int[][] groupColors) {
        colors[groupIndex] = groupColors;

        // Reads element 0 of each entry, so every entry must be non-null: colors -16777216 and -1
        // in group 2 are saved as "-16777216@-1" under "group2".
        List<Integer> colorList = new ArrayList<>(groupColors.length);
        for (int[] color : colors[groupIndex]) {
            colorList.add(color[0]);
        }

        String joined = TextUtils.join("@", colorList);
        editor.putString("group" + groupIndex, joined).apply();
    }
}
