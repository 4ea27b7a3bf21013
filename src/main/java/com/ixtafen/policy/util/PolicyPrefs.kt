/*
 * Reads and writes keys in the private "ew_policy" preferences file. Reads go through
 * PreferenceStore, so a missing or differently typed key yields the default; writes use the
 * core-ktx edit block, which applies asynchronously.
 */
package com.ixtafen.policy.util

import android.content.Context
import androidx.core.content.edit

object PolicyPrefs {
    /**
     * Creates a new wrapper on each call.
     */
    fun getPrefs(context: Context): PreferenceStore {
        return PreferenceStore(context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE))
    }

    fun getLong(context: Context, key: String, defValue: Long): Long {
        return getPrefs(context).getLong(key, defValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit {
            putInt(key, value)
        }
    }

    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit {
            putLong(key, value)
        }
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit {
            putBoolean(key, value)
        }
    }

}
