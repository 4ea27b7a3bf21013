package com.ixtafen.policy.util

import android.content.Context
import androidx.annotation.RawRes

internal object RawTextLoader {
    /** The raw resource as UTF-8 text, or null when it cannot be read. */
    fun readText(context: Context, @RawRes id: Int): String? = try {
        context.resources.openRawResource(id).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: Exception) {
        null
    }
}
