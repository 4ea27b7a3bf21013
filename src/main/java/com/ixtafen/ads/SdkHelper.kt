package com.ixtafen.ads

import android.content.Context
import android.os.Bundle

internal object SdkHelper {

    /** MAX ad units to set up at start: the comma-separated config value sdkX_max_ad_units, or null. */
    fun adUnitIds(context: Context): List<String>? =
        ResourceReader(context).read("sdkX_max_ad_units").takeIf { isValid(it) }
            ?.split(',')?.map { it.trim() }

    fun bundleOf(vararg pairs: Pair<String, Any>): Bundle = androidx.core.os.bundleOf(*pairs)
}
