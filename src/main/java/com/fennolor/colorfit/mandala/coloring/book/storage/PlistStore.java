/*
 * Opens the private SharedPreferences file named plist and keeps it in a package-visible field.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PlistStore {
    SharedPreferences preferences;
    public PlistStore(Context context) {
        this.preferences = context.getSharedPreferences("plist", Context.MODE_PRIVATE);
    }
}
