/*
 * Provides app-wide policy helpers: a locally stored authorization check, minor detection from a
 * stored or debug birthday, factories for the policy and network-error dialogs, and curfew
 * notifications for listeners. Curfew scheduling reads time from ServerClock, evaluates the day
 * and hour in GMT+8, and posts one delayed callback on the main looper. checkCurfew and the
 * enable/disable callbacks share the scheduled flag. It blocks further scheduling until the posted
 * callback has notified the listeners registered through addListener and cleared the flag.
 */
package com.ixtafen.policy

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PolicyDialog
import com.ixtafen.policy.listener.PolicyListener
import com.ixtafen.policy.storage.PolicyState
import com.ixtafen.policy.text.PolicyTextBuilder
import com.ixtafen.policy.util.CallbackNotifier
import com.ixtafen.policy.util.DebugConfig
import com.ixtafen.policy.util.HolidayChecker
import com.ixtafen.policy.util.IdCardUtils
import com.ixtafen.policy.util.PolicyPrefs
import com.ixtafen.policy.util.PolicyStateStore
import com.ixtafen.policy.util.ServerClock
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 政策相关入口
 *
 * @property scheduled 当前是否已经安排了延时通知，防止重复安排
 * @property listeners 当前已经注册在此的监听器
 */
object PolicyGate {

    private var scheduled = false
    private val listeners = CallbackNotifier<PolicyListener>()
    private var initialized = false

    /**
     * 检查本地记录的政策状态
     *
     * @param context 使用的[Context]
     */
    @JvmStatic
    fun isAuthorized(context: Context): Boolean {
        // While initialized is false, a PolicyState backed by "policy_state" is put into
        // PolicyStateStore.config before the check against 1L.
        if (initialized.not()) {
            val oldState = PolicyState(context, "policy_state")
            PolicyStateStore.config.putState(oldState)
        }
        return PolicyStateStore.config.check(1L)
    }

    /**
     * @param context 使用的Context
     */
    @JvmStatic
    fun isMinor(context: Context): Boolean {
        // A debug birth time from DebugConfig takes precedence; otherwise the stored user_birthday
        // is used, defaulting to 0L when none was saved.
        val birthday = DebugConfig.getMinBirthTime()
            ?: PolicyPrefs.getLong(context, "user_birthday", 0L)
        return IdCardUtils.isMinor(birthday)
    }

    /**
     * 获得对应弹窗的Builder
     *
     * @param context 使用的[Context]
     * @return 对应弹窗的Builder
     */
    @JvmStatic
    fun newNetworkErrorBuilder(context: Context): NetworkErrorDialog.Builder {
        return NetworkErrorDialog.Builder(context)
    }

    /**
     * checkCurfew takes all its times from here rather than from System.currentTimeMillis().
     */
    @JvmStatic
    fun currentTimeMillis(): Long = ServerClock.now()

    /** Registers a listener for the curfew notifications that [checkCurfew] schedules. */
    @JvmStatic
    fun addListener(listener: PolicyListener) {
        listeners.add(listener)
    }

    enum class PolicyAction(val value: Int) {
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        OnLineCtrl(4)
    }

    /**
     * 商店账号
     */
    enum class StoreAccount(val accountName: String, val accountId: Int) {
        //国服
        MAINLAND_CHINA("示例出品方", 1),

        GP_FOCUS_APPS("Maple Studio", 2),
        GP_IXTAFEN("Bluefin Works", 3),
        GP_CREATIVE_APPS("Cobalt Forge", 4),
        GP_PUZZLE_GAME_FOR_FREE("Orchid Play", 5),
        GP_HAPPY_COLORING("Lantern House", 6),
        GP_COLOR_FIT("Pine Hollow", 7),
        GP_DRAW_APP("Quartz Lane", 8),
        /**
         * GP_Hydodo and GP_HAPPY_DRAW share the accountName "Juniper Field", so only accountId
         * tells them apart.
         */
        GP_Hydodo("Juniper Field", 9),
        GP_COLOR_JOY("Amber Reef", 10),
        GP_HUNDONG_SOULBOX("Willow Gate", 11),
        GP_HAPPY_DRAW("Juniper Field", 12)
    }

    /**
     * 实名认证类型
     */
    enum class AuthType(val value: Int) {
        // 真实认证
        RealAuth(4),

        // 数据库比对
        DatabaseCompareAuth(3),

        // 服务端自动判断
        ServiceAutoPassAuth(2),

        // 本地认证
        LocalIDCardNoAuth(1),

        // 跳过认证
        SkippedAuth(0),

        // 未认证
        UnAuth(-1),
    }

    /**
     * Ordinal and value differ here: Invisible has ordinal 2 but value 1.
     */
    enum class FloatPosition(val value: Int) {
        OnBottom(2),
        OnLeft(3),
        Invisible(1),
        OnLineCtrl(4)
    }

    /**
     * Readable from outside, assignable only inside PolicyGate; starts at 2.
     */
    var defaultPublishArea = 2
        private set

    //周五、周六、周日
    private val weekendDays = arrayOf(Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)


    /**
     * 在周五、周六、周日及节假日（北京时间），安排20点或21点对监听器的通知
     */
    fun checkCurfew(context: Context) {
        // Returns early while a callback is pending. The flag is cleared only when enableListeners
        // or disableListeners runs.
        if (scheduled) return // 已安排则不重复执行
        if (isMinor((context))) {
            // Fields are read in GMT+8 whatever the device time zone, so a device at 12:30 UTC
            // sees hour 20.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
            calendar.time = Date(currentTimeMillis())
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            // DAY_OF_WEEK is compared with the Calendar constants in weekendDays; any other day
            // needs HolidayChecker to report a holiday.
            if (weekendDays.contains(calendar.get(Calendar.DAY_OF_WEEK))
                || HolidayChecker.isHoliday(calendar)
            ) {
                //当前时间没到21点
                if (currentHour < 21) {
                    // From 21:00 onward nothing is scheduled and the flag stays false. Otherwise
                    // the flag is set before posting, so later calls return early.
                    scheduled = true
                    if (currentHour == 20) {
                        //21点通知关闭
                        // GMT+8 is a whole-hour offset, so this is the time to the next full hour;
                        // at 20:15 it is 2700000 ms, firing at 21:00.
                        Handler(Looper.getMainLooper()).postDelayed({ disableListeners() }, 3600000L - (currentTimeMillis() % 3600000L))
                    } else {
                        //20点通知开启
                        // At 17:40 the delay is 3 × 3600000 − 2400000 = 8400000 ms, firing at
                        // 20:00.
                        Handler(Looper.getMainLooper()).postDelayed({ enableListeners() }, (20 - currentHour) * 3600000L - (currentTimeMillis() % 3600000L))
                    }
                }
            }
        }
    }


    /**
     * 获取隐私政策弹窗Builder
     *
     * @param context 使用的[Context]
     * @return 隐私政策弹窗Builder
     */
    @JvmStatic
    fun newDialogBuilder(context: Context): PolicyTextBuilder {
        return PolicyTextBuilder(context)
    }


    /**
     * 获得隐私政策悬浮窗的builder
     * @param activity 使用的[FragmentActivity]
     * @return 悬浮窗的builder
     */
    @JvmStatic
    fun newWindowBuilder(activity: FragmentActivity): PolicyDialog.PolicyDialogBuilder{
        return PolicyDialog.PolicyDialogBuilder(activity)
    }

    /**
     * Runs at 21:00. After the listeners are told false, clearing scheduled lets a later
     * checkCurfew plan the next callback.
     */
    private fun disableListeners()  {
        listeners.notifyListeners {
            it.onEnabledChanged(false)
        }
        scheduled = false
    }

    /**
     * Posted for 20:00. Once the listeners are told true, clearing scheduled lets a checkCurfew
     * call during hour 20 schedule the 21:00 disable.
     */
    private fun enableListeners()  {
        listeners.notifyListeners {
            it.onEnabledChanged(true)
        }
        scheduled = false
    }


}
