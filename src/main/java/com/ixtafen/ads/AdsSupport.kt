package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.os.bundleOf
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.dialog.PolicyContentDialog
import com.ixtafen.policy.dialog.PolicyDialog
import com.ixtafen.policy.util.NetUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.Executors

// Helpers of IxtafenAdsComponent: set-up of the SDKs it drives, its configuration and launch steps.

private lateinit var application: Application
private val executor = Executors.newSingleThreadExecutor()

internal val Context.preferences: SharedPreferences
    get() = getSharedPreferences("ixtafen_sdkx", Context.MODE_PRIVATE)

internal val Activity.isNetworkAvailable: Boolean
    get() = NetUtils.isNetworkAvailable(this)

/** Keeps the application for the helpers below; the libraries log in debug builds. */
internal fun initCoreServices(context: Application) {
    application = context
    IxtafenCore.setLogEnable(isDebugBuild())
}

/** Umeng before consent: pre-initialised only (the app key and channel come from the manifest). */
internal fun initUmeng(context: Context) {
    UMConfigure.preInit(context, null, null)
}

/** Remembers the store channel of this install (meta-data APP_STORE). */
internal fun storeChannel(channel: String) {
    application.preferences.edit { putString("channel", channel) }
}

/** The hub's configuration value [key], a string resource of the app; "" when it has none. */
internal fun getConfig(key: String): String = ResourceReader(application).read(key)

internal fun isDebugBuild(): Boolean = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

/** An emulator. */
internal fun isTestDevice(): Boolean =
    Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")

internal fun isValid(value: String): Boolean = value.isNotBlank()

/** The analytics start in full once consent is settled: Umeng initialised, crash reports collected. */
internal fun initCommon(context: Context) {
    UMConfigure.init(context, null, IxtafenAdsComponent.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
}

/** Start settings: Umeng's log, its automatic page tracking, and crash collection until consent is settled. */
internal fun initStartup(context: Context, logEnabled: Boolean, autoPages: Boolean, collect: Boolean) {
    UMConfigure.setLogEnabled(logEnabled)
    MobclickAgent.setPageCollectionMode(if (autoPages) MobclickAgent.PageMode.AUTO else MobclickAgent.PageMode.MANUAL)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(collect)
}

/** Runs [task] off the main thread, one task after another. */
internal fun postTask(task: () -> Unit) {
    executor.execute(task)
}

internal fun log(msg: String) {
    IxtafenLog.logLibInfo("IxtafenAds", msg)
}

/** The activity last resumed. */
internal fun currentActivity(): Activity =
    AdsLifecycleCallbacks.current?.get() ?: throw IllegalStateException("no activity resumed")

/** The privacy policy ([privacy]) or the terms, as the policy library's full-screen page. */
internal fun openPolicyPage(activity: Activity, privacy: Boolean) {
    PolicyContentDialog.PolicyContentBuilder(activity)
        .addArguments(
            bundleOf(
                "PolicyAccount" to PolicyGate.StoreAccount.valueOf(getConfig("sdkX_policy_account")).accountId,
                "PolicyContentType" to if (privacy) 1 else 2
            )
        )
        .show()
}

/** YF data goes out when the app has an Ixtafen app id (which starts the YF agent). */
internal fun isYfEnabled(): Boolean = isValid(getConfig("sdkX_ixtafen_app_id"))

internal fun setYfUserProperty(key: String, value: Any) {
    YFDataAgent.setUserProperty(key, value)
}

/** A launch flow is under way: the ad card waits. */
internal fun prepareLaunchFlow(activity: AppCompatActivity) {
    AdsManager.setPending(true)
}

/** The privacy policy is accepted: Umeng is told. */
internal fun prepareLaunch(activity: AppCompatActivity) {
    UMConfigure.submitPolicyGrantResult(activity, true)
}

/** Consent given through AppLovin's flow is remembered for the next start. */
internal fun handlePendingConsent(activity: AppCompatActivity) {
    activity.preferences.edit { putBoolean("isAcceptPolicy2", true) }
}

internal fun finishLaunch(activity: AppCompatActivity) {
    log("launch flow finished in ${activity.javaClass.simpleName}")
}

/** Shows the privacy window; its policy and terms links open the policy library's pages. */
internal fun showWindow(builder: PolicyDialog.PolicyDialogBuilder) {
    builder.setUrlSpanMapper { span ->
        object : URLSpan(span.url) {
            override fun onClick(widget: View) = openPolicyPage(currentActivity(), url.endsWith("/policy"))
        }
    }.show()
}
