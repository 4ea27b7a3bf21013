package com.ixtafen.ads

import android.content.Context

/** Reads the app's string resources by name. */
internal class ResourceReader(private val context: Context) {

    /** The string resource called [name], or "" when the app has none. */
    fun read(name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
