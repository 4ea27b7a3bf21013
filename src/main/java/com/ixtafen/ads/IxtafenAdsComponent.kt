/*
 * Wires ad mediation, analytics, consent and the app's launch sequence behind the SdkXComponent
 * interface. initializeAds must run first: it stores the Application in shared holders, reads the
 * store channel from manifest metadata, configures and starts AppLovin, and either starts the
 * remaining components at once or defers them to AppLovin's ready callback while consent is still
 * pending. launchFlow then runs a chain of launch actions, where only SHOW_POLICY does real work,
 * and on success triggers remote config, ad cards and session readiness. State is shared through
 * volatile flags and a single pendingInitCallback slot that the AppLovin init callback runs once
 * and then clears.
 */
package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.dialog.rate.RateDialog
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.listener.ExitListener
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.ixtafen.status.cache.SharedPrefsCache
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.b_2

import lib.feedback.util.FeedbackHelper
import source.RemoteSource

object IxtafenAdsComponent : SdkXComponent {

    /**
     * Set only by initializeAds; trackEvent for UMENG reads it, so calling that before
     * initialization throws UninitializedPropertyAccessException.
     */
    private lateinit var app: Application
    @Volatile
    private var adCardReady = false
    @Volatile
    private var cmpEnabled = false
    @Volatile
    private var appLovinInited = false
    @Volatile
    private var needPolicyAccept = false
    /**
     * Holds one deferred action: a later assignment replaces an earlier one, and the AppLovin init
     * callback runs it once and resets it to null.
     */
    private var pendingInitCallback: (() -> Unit)? = null
    @Volatile
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Set only on the non-CMP branch of showPolicy; at the end of launchFlowFrom it tells whether
     * setupAfterLaunch already ran during the policy step.
     */
    private var launchFlowStarted = false
    /**
     * Reported to the launch callback on success; it stays at its previous value when launchFlow
     * receives an empty list.
     */
    private var currentAction: LaunchAction = LaunchAction.SHOW_POLICY
    /**
     * Cleared when the policy window is shown, which stops launchFlowFrom from posting
     * markSessionReady at the end of the flow.
     */
    private var resumeOnMain = true
    private var channelName: String = "Google Play"

    fun initializeAds(context: Application) {
        app = context
        // The status pools keep their values in the app's preferences; A/B properties are
        // reported for this application.
        SharedPrefsCache.context = context
        RemoteSource.application = context

        initCoreServices(context)
        initUmeng(context)

        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = appInfo.metaData
        // Any metadata type is turned into text, so a numeric APP_STORE value still becomes the
        // channel name.
        if (metaData != null && metaData.containsKey("APP_STORE")) {
            channelName = metaData["APP_STORE"].toString()
            storeChannel(channelName)
        }

        // String.toBoolean is true only for "true" in any letter case; any other value, including
        // an empty one, leaves CMP off.
        cmpEnabled = getConfig("sdkX_max_cmp").toBoolean()
        val settings = AppLovinSdkSettings(context)
        settings.setExceptionHandlerEnabled(false)
        if (!isDebugBuild()) {
            settings.setCreativeDebuggerEnabled(false)
        }
        // When no ad unit ids are available the settings keep their default initialization list.
        SdkHelper.adUnitIds(context)?.let(settings::setInitializationAdUnitIds)
        if (cmpEnabled) {
            settings.termsAndPrivacyPolicyFlowSettings.setEnabled(true)
            // The privacy policy URI is always set once CMP is on, while the terms URI is added
            // only when the config value passes isValid.
            settings.termsAndPrivacyPolicyFlowSettings.setPrivacyPolicyUri(Uri.parse(getConfig("sdkX_policy_url")))
            getConfig("sdkX_terms_url").takeIf { isValid(it) }?.let {
                settings.termsAndPrivacyPolicyFlowSettings.setTermsOfServiceUri(Uri.parse(it))
            }
            // Forcing GDPR geography in debug builds makes the consent flow appear on test devices
            // outside that region.
            if (isDebugBuild()) {
                settings.termsAndPrivacyPolicyFlowSettings.setDebugUserGeography(
                    AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                )
            }
        }

        // Example: CMP on and "isAcceptPolicy2" not yet saved gives pendingNeed = true, so
        // initExtra runs only in the AppLovin callback; once showPolicy has saved the flag, the
        // next launch gives false and initExtra runs immediately at the end of this method.
        val pendingNeed = cmpEnabled && !context.preferences.getBoolean("isAcceptPolicy2", false)
        needPolicyAccept = pendingNeed

        val initExtra = {
            initCommon(context)
            initComponents(context)
        }

        val sdk = AppLovinSdk.getInstance(settings, context)
        sdk.mediationProvider = "max"
        sdk.initializeSdk { _ ->
            // While consent is still pending, the remaining components start only after AppLovin is ready
            if (pendingNeed) initExtra()
            // The flag is set before the pending callback runs, so code in that callback that
            // checks appLovinInited sees true.
            appLovinInited = true
            pendingInitCallback?.invoke()
            pendingInitCallback = null
            val intent = Intent("APPLOVIN_INITIALIZED")
            // Limiting the broadcast to this package keeps other apps from receiving it.
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
            log("AppLovinSdk inited")
        }
        initStartup(context, false, true, !pendingNeed)
        context.registerActivityLifecycleCallbacks(AdsLifecycleCallbacks())

        if (!pendingNeed) initExtra()
    }

    /**
     * The ad card starts only when a valid sdkX_ixtafen_app_id exists; adCardReady flips inside
     * the posted task, so hasAdCard and showAdCard stay inactive until that task has run.
     */
    private fun initComponents(context: Context) {
        getConfig("sdkX_ixtafen_app_id").takeIf { isValid(it) }?.let {
            postTask {
                if (isTestDevice() || isDebugBuild()) {
                    IxtafenCore.setLogEnable(true)
                    IxtafenAdCard.setDebug(true)
                }
                IxtafenAdCard.init(context, it, getChannel())
                IxtafenAdCard.initYFDataAgent()
                adCardReady = true
                log("IxtafenAdCard inited")
            }
        }
        // Posted on its own, without any app id check.
        postTask {
            b_2.g().h(context)
        }
    }

    override fun isGameTime() = super.isGameTime()
    override fun checkGameTime(activity: Context, doContinue: () -> Unit) =
        super.checkGameTime(activity, doContinue)

    override fun checkNetworkAvailable(activity: Activity) = activity.isNetworkAvailable

    override fun exit(activity: Activity, doExit: () -> Unit) {
        super.exit(activity, doExit)
    }

    override fun getChannel(): String = channelName

    /**
     * False until the init task has completed, or when no valid sdkX_ixtafen_app_id was
     * configured.
     */
    override fun hasAdCard() = adCardReady && IxtafenAdCard.hasAd(currentActivity())

    /**
     * Calls made before the ad card is ready are dropped without notice; global variables are
     * applied on the UI thread right before show so the card sees them.
     */
    override fun showAdCard(eventParams: Map<String, Any>) {
        if (adCardReady) {
            currentActivity().runOnUiThread {
                eventParams.forEach { (key, value) -> IxtafenAdCard.setGlobalVariable(key, value) }
                IxtafenAdCard.show(currentActivity())
            }
        }
    }

    /**
     * Does nothing unless the current activity is an AppCompatActivity; the version name is read
     * on the calling thread and only the dialog opening moves to the UI thread.
     */
    override fun showFeedback() {
        (currentActivity() as? AppCompatActivity)?.let {
            val version = it.packageManager
                .getPackageInfo(it.packageName, 0)
                .versionName!!
            it.runOnUiThread {
                FeedbackHelper.openFeedback(it, version, getConfig("sdkX_ixtafen_app_id"))
            }
        }
    }

    /**
     * With CMP on the policy opens in an external viewer at the configured URL; otherwise the
     * built-in policy page is used.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (cmpEnabled) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getConfig("sdkX_policy_url"))))
        } else openPolicyPage(activity, true)
    }

    /**
     * The popup event is tracked before the dialog is posted, and each star rating is sent as text
     * in the "flags" parameter.
     */
    override fun showRateDialog(activity: Activity, isPublicRelease: Boolean) {
        (currentActivity() as? AppCompatActivity)?.let {
            trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))

            it.runOnUiThread {
                RateDialog.Builder()
                    .create(it, getConfig("sdkX_ixtafen_app_id"), isPublicRelease)
                    .setOnRateListener(object : RateDialog.OnRateListener {
                        override fun onRate(star: Int) {
                            trackEvent(
                                EventEndPoint.YF, "button_click", mapOf(
                                    "button_id" to "rate",
                                    "flags" to "" + star
                                )
                            )
                        }
                    })
                    .show()
            }
        }
    }

    override fun showRealNameAuthDialog(activity: Activity, action: (Boolean, Boolean) -> Unit) =
        super.showRealNameAuthDialog(activity, action)

    override fun showSchoolAgeDialog(
        activity: Activity,
        minAge: Int,
        notAllow: () -> Unit
    ) = super.showSchoolAgeDialog(activity, minAge, notAllow)

    /**
     * The external terms page needs both CMP and a valid terms URL; failing either one falls back
     * to the built-in page.
     */
    override fun showTerms(activity: Activity) {
        if (cmpEnabled && isValid(getConfig("sdkX_terms_url"))) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getConfig("sdkX_terms_url"))))
        } else openPolicyPage(activity, false)
    }

    /**
     * firebaseAnalytics doubles as a marker that launchFlow found a valid google_app_id; before
     * that every key returns an empty string.
     */
    override fun getOnlineParam(key: String): String =
        if (firebaseAnalytics == null) "" else FirebaseRemoteConfig.getInstance()
            .getString(key)

    /**
     * Endpoints other than YF and FIREBASE are ignored, and Firebase receives the value as its
     * toString form.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> if (isYfEnabled()) setYfUserProperty(key, value)
            EventEndPoint.FIREBASE -> firebaseAnalytics?.setUserProperty(key, value.toString())
            else -> {}
        }
    }

    /**
     * Adjust receives only the event name and drops params; Firebase gets an empty Bundle for null
     * params, and Umeng uses the plain event call when params are null or empty.
     */
    override fun trackEvent(endPoint: EventEndPoint, key: String, params: Map<String, Any>?) {
        when (endPoint) {
            EventEndPoint.YF -> if (isYfEnabled()) YFDataAgent.trackEvents(key, params)
            EventEndPoint.ADJUST -> Adjust.trackEvent(AdjustEvent(key))
            EventEndPoint.FIREBASE -> firebaseAnalytics?.logEvent(
                key,
                if (params == null) Bundle() else SdkHelper.bundleOf(*params.toList().toTypedArray())
            )
            EventEndPoint.UMENG -> if (params.isNullOrEmpty()) {
                MobclickAgent.onEvent(app, key)
            } else {
                MobclickAgent.onEventObject(app, key, params)
            }
            else -> {}
        }
    }

    /**
     * The purchase type is passed as its lowercased string form, and the last argument is always
     * null.
     */
    override fun verifyPurchase(purchase: Purchase) {
        b_2.g().r(
            purchase.type.toString().lowercase(),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null
        )
    }

    /**
     * A null list means only SHOW_POLICY; every other listed action maps to skipAction and passes
     * at once. Example: [SHOW_POLICY, LOGIN] sets currentAction to LOGIN, runs showPolicy then
     * skipAction, and reports (LOGIN, true).
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        prepareLaunchFlow(activity)
        val list = actions ?: listOf(LaunchAction.SHOW_POLICY)
        val map = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction
        )
        if (list.isNotEmpty()) currentAction = list.last()
        // Set before the policy step, which may fetch remote config at once when analytics exists.
        val id = ResourceReader(activity).read("google_app_id")
        if (isValid(id)) firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        launchFlowFrom(
            list.map { map[it]!! to it },
            0,
            activity,
            callback
        )
    }

    // Runs the launch actions one after another; a declined action ends the flow with false
    private fun launchFlowFrom(
        actions: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        last: (LaunchAction, Boolean) -> Unit
    ) {
        // Each action continues the chain from its own callback, so an asynchronous step such as
        // the policy window pauses the flow until the user answers.
        if (index < actions.size) {
            actions[index].first(activity) {
                if (it) launchFlowFrom(actions, index + 1, activity, last)
                else last(actions[index].second, false)
            }
        } else {
            // If the non-CMP policy step already ran setupAfterLaunch, only the ad card is
            // refreshed here; the CMP path or a list without SHOW_POLICY does the first setup at
            // this point.
            if (launchFlowStarted) {
                if (appLovinInited) AdsManager.handleAdCard(activity)
            }
            else setupAfterLaunch(activity, first = true, firstPolicyAccept = true)
            // Before AppLovin is ready, ad card handling waits in pendingInitCallback and replaces
            // anything stored there; otherwise readiness is posted to the main thread unless the
            // policy window was shown.
            if (!appLovinInited) pendingInitCallback = { AdsManager.handleAdCard(activity) }
            else if (resumeOnMain) Handler(Looper.getMainLooper()).post { markSessionReady() }
            AdsManager.setPending(false)
            last(currentAction, true)
            if (needPolicyAccept) handlePendingConsent(activity)
            finishLaunch(activity)
        }
    }

    /**
     * first=true with firstPolicyAccept fetches remote config and prepares launch; first=true
     * alone only fetches, before the window; first=false only prepares, after the window is
     * accepted.
     */
    private fun setupAfterLaunch(activity: AppCompatActivity, first: Boolean, firstPolicyAccept: Boolean = false) {
        if (firebaseAnalytics != null && (firstPolicyAccept || first)) {
            // With a 3600 second minimum interval, fetchAndActivate calls within an hour reuse
            // cached values instead of contacting the server.
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L).build()
            )
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }

        if (firstPolicyAccept || !first) {
            prepareLaunch(activity)
            if (appLovinInited) AdsManager.handleAdCard(activity)
        }
    }

    private fun markSessionReady() {
        AdsManager.markReady(true)
    }

    private fun showPolicy(activity: AppCompatActivity, last: (Boolean) -> Unit) {
        // Under CMP the AppLovin consent flow shows its own UI, so this step passes once AppLovin
        // is ready or acceptance was saved earlier; otherwise it waits in pendingInitCallback and
        // saves "isAcceptPolicy2" so the next launch starts all components at once.
        if (cmpEnabled) {
            if (appLovinInited || activity.preferences.getBoolean("isAcceptPolicy2", false)) {
                last(true)
            } else {
                pendingInitCallback = {
                    activity.preferences.edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    last(true)
                }
            }
            return
        }
        launchFlowStarted = true
        // Earlier authorization from PolicyGate or the saved "isAcceptPolicy" flag skips the
        // window.
        if (PolicyGate.isAuthorized(activity) || activity.preferences.getBoolean("isAcceptPolicy", false)) {
            setupAfterLaunch(activity, first = true, firstPolicyAccept = true)
            last(true)
        } else {
            resumeOnMain = false
            setupAfterLaunch(activity, first = true)
            showWindow(
                PolicyGate.newWindowBuilder(activity)
                    .setPublishArea(2)
                    .setListener(object : ExitListener {
                        override fun onExit() {
                            // Refusal is reported to Umeng and ends the launch flow with false.
                            UMConfigure.submitPolicyGrantResult(activity, false)
                            last(false)
                        }

                        override fun onAccept() {
                            // Saving acceptance makes the next launch take the no-window branch.
                            activity.preferences.edit { putBoolean("isAcceptPolicy", true) }
                            setupAfterLaunch(activity, first = false)
                            last(true)
                        }
                    })
            )
        }
    }

    /**
     * Stands in for every launch action that needs no work, letting the chain go on at once.
     */
    private fun skipAction(activity: AppCompatActivity, last: (Boolean) -> Unit) {
        last(true)
    }
}
