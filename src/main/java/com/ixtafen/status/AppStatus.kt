/*
 * Serves app-wide status values from three layers: reads try an in-memory pool, then a daily prefs
 * pool, then a persistent prefs pool, while writes go only to the persistent one. On creation it
 * seeds memory with locale, platform and today's date. It then subscribes to change events from
 * every pool, so that a changed InstallDate sets the in-memory day count.
 */
package com.ixtafen.status

import com.ixtafen.status.cache.BaseStatusPool
import com.ixtafen.status.cache.MemoryCache
import com.ixtafen.status.cache.SharedPrefsCache
import com.ixtafen.status.listener.ParamChangeListener
import com.ixtafen.status.util.DateUtil
import java.util.Date
import java.util.Locale

object AppStatus: BaseStatusPool(), ParamChangeListener {

    private val memoryPool = MemoryCache()

    private val prefsPool = SharedPrefsCache("ew_status_pool")

    private val dailyPool = SharedPrefsCache("ew_daily_status_pool")

    init {
        memoryPool.putString("language", Locale.getDefault().language)
        memoryPool.putString("region", Locale.getDefault().country)
        memoryPool.putString("platform", "android")

        memoryPool.putString("date", DateUtil.formatDate(Date()))

        // Registration comes after the seeding writes, so those writes never reach this object's
        // own onParamChanged.
        StatusEvents.paramListeners.add(this)
    }

    // Lookup order: memory, then daily pool, then persistent pool
    override fun getValue(key: String): Any? {
        return memoryPool.getValue(key) ?: dailyPool.getValue(key) ?: prefsPool.getValue(key)
    }

    /**
     * Reads prefer memory, so for a key that memory holds, such as "language", reads keep
     * returning memory's value after a write here.
     */
    override fun <T> putValue(key: String, value: T) {
        prefsPool.putValue(key, value)
    }

    override fun onParamChanged(key: String, newValue: Any, oldValue: Any?, statusPool: BaseStatusPool?) {
        if (key == "InstallDate") {
            val installDate = DateUtil.parseDate(newValue.toString())
            if (installDate != null) {
                // The count is inclusive, so an install date two days before today gives 3. If the
                // count changed, this write re-enters onParamChanged with key "days", which is
                // ignored.
                memoryPool.putInt("days", DateUtil.daysBetween(installDate, Date()))
            }
        }
    }

}
