/*
 * Shows the privacy-policy consent dialog, records acceptance, and handles a decline by exiting,
 * showing a confirmation dialog or asking for a second tap. The nested builder turns its argument
 * Bundle into a configured PolicyDialog. It puts the exit listener and link mapper into the dialog
 * type's listener slots so restoreState can read them back. applyLayout picks the layout and
 * message by publish area, binds the shared click listener, and places the buttons. When the
 * accept button is pressed while the checkbox is unchecked, checkAccepted shows a throttled toast
 * and schedules a blink of the checkbox background; the Handler callback starts the blink, and
 * onDismiss stops it.
 */
package com.ixtafen.policy.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.fragment.app.FragmentActivity

import app.sdk.analytics.EventTracker
import app.config.ConfigManager

import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.PolicyGate.FloatPosition
import com.ixtafen.policy.PolicyGate.PolicyAction
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.manager.BaseDialogBuilder
import com.ixtafen.policy.dialog.manager.DialogCallback
import com.ixtafen.policy.dialog.manager.DialogTypes
import com.ixtafen.policy.listener.ExitListener
import com.ixtafen.policy.storage.PolicyState
import com.ixtafen.policy.util.PolicyStateStore
import com.ixtafen.policy.util.PolicyToast
import com.ixtafen.policy.util.SafeURLSpan
import com.ixtafen.policy.util.ScreenUtils

class PolicyDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    Handler.Callback {
    private var publishArea = PolicyGate.defaultPublishArea
    private var callback: DialogCallback? = null
    /**
     * Starts true; applyLayout forces it back to true whenever the checkbox is hidden, so
     * accepting works without a visible checkbox.
     */
    private var checkBoxChecked = true
    private var checkBoxVisible = false
    private var checkBoxBackground: View? = null
    private var blinkAnimator: ObjectAnimator? = null
    private var handler: Handler? = null
    /**
     * OnLineCtrl makes applyButtonLayout read the position from remote config instead of using a
     * fixed value.
     */
    private var disagreeState: FloatPosition = FloatPosition.OnLineCtrl
    private var clickListener: View.OnClickListener? = null
    /**
     * Time of the last checkbox toast, so that toast is shown at most once every 2000 ms.
     */
    private var lastToastTime = 0L

    private var urlSpanMapper: ((URLSpan) -> URLSpan)? = null

    class PolicyDialogBuilder : BaseDialogBuilder {
        private var listener: ExitListener? = null
        private var urlSpanMapper: ((URLSpan) -> URLSpan)? = null

        @Suppress("DEPRECATION")
        constructor(context: Context) : super(context, DialogTypes.privatePolicyType)

        constructor(context: FragmentActivity) : super(context, DialogTypes.privatePolicyType)

        override fun buildArguments(): Bundle {
            // Slots 2 and 3 of the shared listener array carry the listener and mapper across a
            // rebuild; restoreState reads the same indices.
            dialogType.listeners()[2] = listener
            dialogType.listeners()[3] = urlSpanMapper

            host?.dialog
                ?.let {
                    // Copies the live checkbox state of the dialog currently shown, so a rebuilt
                    // dialog keeps the user's tick.
                    if (it is PolicyDialog) {
                        args.putBoolean("CheckBoxChecked", it.checkBoxChecked)
                    }
                }
            return super.buildArguments()
        }

        override fun onDismiss(cancelled: Boolean, dialog: DialogInterface) {
            if (dialog is PolicyDialog) {
                // Drops any queued blink messages, so handleMessage cannot restart the animator
                // after dismissal.
                dialog.handler?.removeMessages(0)
                dialog.blinkAnimator?.let {
                    if (it.isRunning) {
                        it.cancel()
                    }
                }
            }
            super.onDismiss(cancelled, dialog)
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.listeners()[2] as? ExitListener)?.let {
                setListener(it)
            }
            @Suppress("UNCHECKED_CAST")
            (dialogType.listeners()[3] as? (URLSpan) -> URLSpan)?.let {
                setUrlSpanMapper(it)
            }
            return super.restoreState(bundle)
        }

        @Suppress("NAME_SHADOWING")
        override fun createDialog(args: Bundle): PolicyDialog {
            var disagree = PolicyAction.OnLineCtrl
            var showFlag = "non_first_time"
            var lastClickTime = 0L

            val dialog = PolicyDialog(context)
            dialog.callback = host
            val privacyState = PolicyState(
                context,
                "policy_state"
            )
            // Writes the default back into args so a rebuilt dialog keeps the same area even if
            // defaultPublishArea changes.
            if (args.containsKey("PublishArea")) {
                dialog.publishArea = args.getInt("PublishArea", PolicyGate.defaultPublishArea)
            } else {
                args.putInt("PublishArea", dialog.publishArea)
            }
            if (args.containsKey("DisagreeState")) {
                val state = args.getInt("DisagreeState", FloatPosition.OnLineCtrl.value)
                // Any stored value matching no position, or matching OnLineCtrl itself, becomes
                // OnLeft, so an explicit argument never falls back to the remote setting.
                dialog.disagreeState = FloatPosition.values().find { it.value == state && it != FloatPosition.OnLineCtrl }
                    ?: FloatPosition.OnLeft
            }
            if (args.containsKey("DisagreeAction")) {
                val action = args.getInt("DisagreeAction", PolicyAction.OnLineCtrl.value)
                // As with the position, a stored OnLineCtrl or an unknown value turns into
                // ShowDialog.
                disagree = PolicyAction.values().find { it.value == action && it != PolicyAction.OnLineCtrl } ?: PolicyAction.ShowDialog
            }
            if (args.containsKey("CheckBoxVisible") && args.getBoolean("CheckBoxVisible")) {
                dialog.checkBoxVisible = true
            }
            if (args.containsKey("CheckBoxChecked")) {
                dialog.checkBoxChecked = args.getBoolean("CheckBoxChecked")
            }

            // Taken into a local so the click lambda uses the listener set at build time.
            val listener = listener
            dialog.urlSpanMapper = urlSpanMapper
            dialog.clickListener = View.OnClickListener { v ->
                val id = v?.id
                if (id == R.id.ew_policy_accept) {
                    // checkAccepted returns false while the checkbox is unticked; in that case the
                    // dialog stays open and only the invalid click is logged.
                    if (dialog.checkAccepted()) {
                        EventTracker.getInstance().logEvent(
                            context, "button_click", mapOf(
                                "button_id" to "privacy_confirm"
                            )
                        )
                        // Stores accepted state 1, persists it, then clears every listener slot so
                        // nothing is held after the decision.
                        privacyState.setState(1L)
                        PolicyStateStore.config.save(privacyState)
                        listener?.onAccept()
                        dialogType.listeners().fill(null)
                    } else {
                        EventTracker.getInstance().logEvent(
                            context, "button_click", mapOf(
                                "button_id" to "privacy_confirm_invalid"
                            )
                        )
                        return@OnClickListener
                    }
                } else if (id == R.id.ew_policy_disagree) {
                    // With no explicit action, the remote key picks the action, with a default of
                    // ShowDialog; unknown values or OnLineCtrl also map to ShowDialog.
                    val configuredAction = if (disagree == PolicyAction.OnLineCtrl)
                        ConfigManager.getUmengSource().getInt("ew_policy_disagree_action", PolicyAction.ShowDialog.value).let { value -> PolicyAction.values().find { it.value == value && it != PolicyAction.OnLineCtrl } ?: PolicyAction.ShowDialog }
                    else
                        disagree

                    // Outside area 1 the toast confirmation is replaced by the exit dialog
                    val action = if (dialog.publishArea != 1 && configuredAction == PolicyAction.ShowToast) {
                        PolicyAction.ShowDialog
                    } else {
                        configuredAction
                    }
                    when (action) {
                        PolicyAction.Exit -> {
                            listener?.onExit()
                            dialogType.listeners().fill(null)
                        }
                        PolicyAction.ShowDialog -> {
                            // Current checkbox state goes into the shared args so the exit dialog
                            // and any later rebuild of this dialog see it.
                            args.putBoolean("CheckBoxChecked", dialog.checkBoxChecked)
                            this@PolicyDialogBuilder.args.putAll(args)
                            showExitConfirm(listener, urlSpanMapper)
                        }
                        PolicyAction.ShowToast -> {
                            val now = System.currentTimeMillis()
                            val elapsed = now - lastClickTime
                            // Second-tap exit: with first tap at t=0 a toast shows; a tap at +1000
                            // ms exits; a tap at +200 ms is ignored without resetting; a tap at
                            // +2500 ms shows the toast again and restarts the window.
                            if (elapsed in 400L..2000L) {
                                listener?.onExit()
                                dialogType.listeners().fill(null)
                            } else {
                                // lastClickTime is a local captured by this listener, so the
                                // window belongs to this dialog instance only.
                                if (lastClickTime == 0L || elapsed > 2000) {
                                    PolicyToast.showShortToast(context, R.string.ew_policy_exit_policy_tip)
                                    lastClickTime = now
                                }
                                return@OnClickListener
                            }
                        }
                        else -> {}
                    }
                }

                // Reached after accept, Exit, ShowDialog, a second-tap exit, or an unhandled
                // action; the early returns above keep the dialog open.
                dialog.callback?.dismissDialog() ?: dialog.dismiss()
            }

            dialog.applyLayout()

            // showFlag becomes first_time only if markFlag runs this block; the block returns true
            // to markFlag.
            privacyState.markFlag(8L) {
                true.also {
                    showFlag = "first_time"
                }
            }
            EventTracker.getInstance().logEvent(
                context, "popup_window", HashMap<String, String>().apply {
                    put("popup_id", "privacy")
                    put("flags", showFlag)
                }
            )
            return dialog
        }

        private fun showExitConfirm(listener: ExitListener?, linkTransformer: ((URLSpan) -> URLSpan)?) {
            // Resets the showing flag of the exit-confirm type before building that dialog, with
            // the same args as this one.
            DialogTypes.exitConfirmPolicyType.setShowing(false)
            PolicyExitDialog.Builder(context)
                .apply {
                    listener?.let { setExitListener(it) }
                    linkTransformer?.let { setLinkTransformer(it) }
                }.addArguments(args)
                .show()
        }

        fun setUrlSpanMapper(func: (URLSpan)-> URLSpan): PolicyDialogBuilder{
            urlSpanMapper = func
            return this
        }

        fun setListener(listener: ExitListener): PolicyDialogBuilder {
            this.listener = listener
            return this
        }

        fun setPublishArea(i: Int): PolicyDialogBuilder {
            args.putInt("PublishArea", i)
            // PolicyIsCNAccount is true only for area 1, the same area that gets the checkbox and
            // the area-1 layout.
            args.putBoolean("PolicyIsCNAccount", i == 1)
            return this
        }
    }

    /**
     * Returns true at once when ticked; otherwise returns false after the toast and the blink
     * scheduling.
     */
    private fun checkAccepted(): Boolean = if (!checkBoxChecked) {
        val now = System.currentTimeMillis()
        if (now - lastToastTime > 2000) {
            PolicyToast.showShortToast(context, R.string.ew_policy_private_policy_checkbox_toast)
            lastToastTime = now
        }
        checkBoxBackground?.let {
            // The animator is built once and reused; its seven alpha keyframes give three fade-in
            // and fade-out cycles over 1300 ms.
            val animator = blinkAnimator ?: ObjectAnimator.ofFloat(
                it,
                "alpha",
                0f,
                1f,
                0f,
                1f,
                0f,
                1f,
                0f
            ).also { a ->
                a.duration = 1300L
                a.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Hides the background again after the blink ends or is cancelled, so it
                        // shows only while blinking.
                        it.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        it.visibility = View.INVISIBLE
                    }

                    override fun onAnimationStart(animation: Animator) {
                        it.alpha = 0f
                        it.visibility = View.VISIBLE
                    }
                })
            }

            // The animator is not started here; the handler starts it later via handleMessage.
            if (animator.isRunning) {
                animator.cancel()
            }
            val h = handler ?: Handler(Looper.getMainLooper(), this).also { created -> handler = created }
            // Two delayed messages: a blink at 1500 ms (ends at 2800 ms) and another at 4300 ms;
            // each unticked tap queues two more.
            h.sendEmptyMessageDelayed(0, 1500L)
            blinkAnimator = animator
            h.sendEmptyMessageDelayed(0, 4300L)
        }
        false
    } else {
        true
    }

    private fun applyLayout() {
        // The checkbox can only appear in area 1; elsewhere it is hidden and treated as ticked.
        checkBoxVisible = publishArea == 1 && checkBoxVisible
        checkBoxChecked = !checkBoxVisible || checkBoxChecked

        val layout = if (publishArea == 1) {
            R.layout.ew_policy_dialog_private_policy
        } else {
            R.layout.ew_policy_dialog_private_policy_gp
        }
        val msg = if (publishArea == 1) {
            R.string.ew_policy_private_policy_msg
        } else {
            R.string.ew_policy_pp_footer
        }
        setContentView(layout)
        val accept: View? = findViewById(R.id.ew_policy_accept)
        val disagree: View? = findViewById(R.id.ew_policy_disagree)
        accept?.setOnClickListener(clickListener)
        disagree?.setOnClickListener(clickListener)
        setCanceledOnTouchOutside(false)
        // Consumes every key event, including back, and together with the outside-touch setting
        // makes the dialog dismissable only through its buttons.
        setOnKeyListener { _, _, _ -> true }
        (findViewById<TextView>(R.id.ew_policy_private_policy_msg))?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
            // The fixed link prefix in the resource is rewritten to the app's package name, so the
            // links use this app's own scheme.
            context.resources.getString(msg).replace("ew://ixtafen.com".toRegex(),"ew://${context.packageName}")
                .let { str ->
                    (toSpanned(str) as SpannableStringBuilder).apply {
                        getSpans(0, length, URLSpan::class.java)
                            .forEach { span -> span?.let{ replaceUrlSpan(this, it) } }
                    }
                }.let { text -> it.text = text }
        }
        if (checkBoxVisible) {
            // 减少与复选框的间距
            (accept?.parent as? ConstraintLayout)?.let { group ->
                group.layoutParams?.let { l ->
                    (l as? ConstraintLayout.LayoutParams)?.let {
                        // Example: a 36 px top margin becomes 12 px.
                        it.topMargin /= 3
                        group.layoutParams = it
                    }
                }
            }
            findViewById<TextView>(R.id.ew_policy_check_text)
                ?.let {
                    it.movementMethod = LinkMovementMethod.getInstance()
                    context.resources
                        .getString(R.string.ew_policy_private_policy_checkbox_text)
                        .replace("ew://ixtafen.com".toRegex(),"ew://${context.packageName}")
                        .let { str ->
                            (toSpanned(str) as SpannableStringBuilder).apply {
                                getSpans(0, length, URLSpan::class.java)
                                    .forEach { span -> span?.let{ replaceUrlSpan(this, it) } }
                            }
                        }.let { text ->
                            it.text = text
                        }
                }
            findViewById<View>(R.id.ew_policy_check)
                ?.also {
                    it.isSelected = checkBoxChecked
                    it.visibility = View.VISIBLE
                    // Toggles selection and the stored state; ticking also cancels queued blinks
                    // and any running blink.
                    it.setOnClickListener { view ->
                        view.isSelected = !view.isSelected
                        checkBoxChecked = view.isSelected
                        if (checkBoxChecked) {
                            handler?.removeMessages(0)
                            blinkAnimator?.let { l -> if (l.isRunning) l.cancel() }
                        }
                    }
                }
            // The blink target starts invisible; checkAccepted only animates it when this view was
            // found.
            checkBoxBackground = findViewById<View>(R.id.ew_policy_check_bg)
                ?.also { it.visibility = View.INVISIBLE }
        }
        val isPortrait = ScreenUtils.isPortrait(context)
        val isLargeScreen = ScreenUtils.isLargeScreen(context)
        if (accept != null && disagree != null) {
            // The bottom position is allowed only in landscape on a screen that is not large.
            applyButtonLayout(
                accept,
                disagree,
                disagreeState,
                !isPortrait && !isLargeScreen
            )
        }
        // In landscape the description ScrollView is capped so the dialog fits the screen height
        // minus the status bar.
        if (!isPortrait) {
            findViewById<View>(R.id.ew_desc)
                ?.takeIf { it is ScrollView && it.parent is ConstraintLayout && it.layoutParams is ConstraintLayout.LayoutParams }
                ?.let {
                    val parent = it.parent as ConstraintLayout
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    val bottomId = if (publishArea != 1)
                        R.id.ew_buttons
                    else
                        R.id.ew_policy_check
                    // If the bottom anchor is missing, no temporary constraint can be set and the
                    // sizing is skipped.
                    if (findViewById<View>(bottomId) == null) {
                        return@let
                    }
                    // This branch runs only when isPortrait is false, so the landscape width
                    // resource is always used here.
                    val dialogWidth = context.resources
                        .getDimension(if (isPortrait) R.dimen.ew_policy_dialog_width else R.dimen.ew_policy_dialog_land_width).toInt()
                    val dialogHeight = context.resources.displayMetrics.heightPixels - ScreenUtils.getStatusBarHeight(
                        context
                    )
                    val old = params.matchConstraintMaxHeight
                    // Temporarily makes the ScrollView fill the space down to the anchor, with max
                    // height 0 meaning no cap, so measuring shows how much room it has.
                    params.height = 0
                    params.matchConstraintMaxHeight = 0
                    params.bottomToTop = bottomId
                    parent.layoutParams.height = LayoutParams.MATCH_PARENT
                    parent.measure(
                        View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dialogHeight, View.MeasureSpec.EXACTLY)
                    )
                    // Example: an old cap of 600 px and a measured 420 px give a cap of 420; then
                    // wrap content and the unset constraint are restored.
                    params.matchConstraintMaxHeight = old.coerceAtMost(it.measuredHeight)
                    params.height = LayoutParams.WRAP_CONTENT
                    parent.layoutParams.height = LayoutParams.WRAP_CONTENT
                    params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                }
        }
    }

    /**
     * API 24 and above use the flags overload; older versions fall back to the one-argument form.
     */
    private fun toSpanned(str: String): CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(str)
    }

    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        // A null mapper, or a mapper returning the same span, yields a SafeURLSpan for the same
        // URL; any other result is used as is.
        urlSpanMapper?.invoke(span)
            .let {
                if (it == null || it == span) {
                    SafeURLSpan(span.url)
                } else {
                    it
                }
            }.let {
                // The replacement is set with the original start, end and flags before the old
                // span is removed, so the link range is kept.
                builder.setSpan(it, start, end, flags)
            }
        builder.removeSpan(span)
    }

    private fun applyButtonLayout(
        accept: View,
        disagree: View,
        state: FloatPosition,
        bottomAllowed: Boolean
    ) {
        // OnLineCtrl reads the remote state (default OnBottom); an unknown value becomes OnLeft.
        // Outside the `bottomAllowed` case OnBottom becomes OnLeft.
        val adjustedState = when(state){
            FloatPosition.OnLineCtrl -> {
                val remoteState = ConfigManager.getUmengSource().getInt("ew_policy_disagree_state", FloatPosition.OnBottom.value)
                FloatPosition.values().find { it.value == remoteState && it != FloatPosition.OnLineCtrl } ?: FloatPosition.OnLeft
            }
            else -> state
        }.let {
            if (!bottomAllowed && it == FloatPosition.OnBottom) FloatPosition.OnLeft else it
        }
        when (adjustedState) {
            FloatPosition.OnLeft -> {
                // OnLeft chains disagree before accept with weights 1 and 2, so accept takes two
                // thirds of the row.
                val acceptLayoutParams = accept.layoutParams as LayoutParams
                val disagreeLayoutParams = disagree.layoutParams as LayoutParams
                acceptLayoutParams.setMargins(0, 0, 0, 0)
                acceptLayoutParams.leftToLeft = LayoutParams.UNSET
                acceptLayoutParams.leftToRight = R.id.ew_policy_disagree
                acceptLayoutParams.horizontalWeight = 2.toFloat()
                accept.layoutParams = acceptLayoutParams

                disagreeLayoutParams.width = 0
                disagreeLayoutParams.topToBottom = LayoutParams.UNSET
                disagreeLayoutParams.topToTop = LayoutParams.PARENT_ID
                disagreeLayoutParams.rightToRight = LayoutParams.UNSET
                disagreeLayoutParams.rightToLeft = R.id.ew_policy_accept
                disagreeLayoutParams.horizontalWeight = 1.toFloat()
                disagreeLayoutParams.horizontalChainStyle = LayoutParams.CHAIN_SPREAD
                // 12 dp in pixels, e.g. 36 px at density 3, as the gap between the two buttons.
                disagreeLayoutParams.setMargins(0, 0, (12 * context.resources.displayMetrics.density).toInt(), 0)
                disagree.layoutParams = disagreeLayoutParams
                disagree.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
            }
            FloatPosition.Invisible -> {
                // The decline button is removed from layout entirely; other positions keep the
                // layout file's arrangement.
                disagree.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Runs on the main looper for each queued blink message; a message that arrives during a
     * running blink does nothing, and every message counts as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        blinkAnimator?.let {
            if (!it.isRunning) {
                it.start()
            }
        }
        return true
    }
}
