/*
 * Shows a non-cancelable star-rating dialog that sends low ratings to feedback and high ratings to
 * an in-app review or the store. Builder.create builds it and applies the threshold, in-app review
 * flag, app id and auto-dismiss through the chaining setters. On the first window focus, an
 * endless animation sweeps the stars and a hand image across the bar. The user's first touch stops
 * the animation and shows the rate button. The rate button reports the rating to the listener and,
 * when autoDismiss is set, opens the chosen target and dismisses.
 */
package com.ixtafen.dialog.rate

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.feedback.util.FeedbackHelper

class RateDialog private constructor(
    private val activity: FragmentActivity
) : Dialog(activity, R.style.IxtafenRateDialog) {

    private val ratingBar: RatingBar by lazy { findViewById<RatingBar>(R.id.ratingBar)!! }
    private val handImage: ImageView by lazy { findViewById<ImageView>(R.id.ivHand)!! }
    private val tipText: TextView by lazy { findViewById<TextView>(R.id.tvTip)!! }
    private val rateButton: TextView by lazy { findViewById<TextView>(R.id.btRate)!! }

    private var threshold = 3f
    private var appId = ""
    private var listener: OnRateListener? = null
    private var autoDismiss = true
    private var inAppReview: Boolean = false

    private var touched = false
    private val handler = Handler(Looper.getMainLooper())
    private var firstFocus = true
    /**
     * Sweeps from 1f to 6f. The update listener added on first focus truncates each value to a
     * star count and moves the hand with it.
     */
    private val starAnimator = ValueAnimator.ofFloat(1f, 6f)

    init {
        setContentView(R.layout.ixtafen_lib_rate_layout)
        findViewById<View>(R.id.conLayout)!!.setOnClickListener(::onConLayoutClick)
        findViewById<View>(R.id.ivClose)!!.setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener

            // The animator repeats without end, so it is cancelled before dismissing to stop it
            // writing to the rating bar and hand image.
            starAnimator.cancel()
            dismiss()
        }
        // Together with the empty onBackPressed, neither back nor an outside touch dismisses the
        // dialog; inside this class, dismissal comes from the close button or the rate button.
        setCancelable(false)
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        rateButton.visibility = View.INVISIBLE
        handImage.visibility = View.INVISIBLE

        // Returns false so the RatingBar still handles the touch and records the rating. The
        // touched flag makes this switch happen once, and cancelling the animator stops it
        // overwriting the user's choice.
        ratingBar.setOnTouchListener { _, _ ->
            if (!touched) {
                touched = true
                tipText.visibility = View.INVISIBLE
                rateButton.visibility = View.VISIBLE
                handImage.visibility = View.INVISIBLE
                starAnimator.cancel()
            }
            false
        }

        rateButton.setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener

            // With the default threshold 3f, ratings 1 to 3 open feedback, and 4 or 5 go to the
            // review or the store. onRate fires in both branches even when autoDismiss is false,
            // which only suppresses the navigation and dismissal.
            if (ratingBar.progress <= threshold) {
                listener?.onRate(ratingBar.progress)
                if (autoDismiss) {
                    FeedbackHelper.openFeedback(activity, versionName, appId)
                    dismiss()
                }
            } else {
                listener?.onRate(ratingBar.progress)
                if (inAppReview) {
                    // Falls back to the store when the Play Core ReviewManager class is not
                    // present at runtime.
                    if (AppUtils.isClassExists("com.google.android.play.core.review.ReviewManager")) {
                        if (autoDismiss) {
                            InAppReviewUtils.requestReview(activity)
                            // Dismissal is posted to the main-thread handler 2000 ms after the
                            // review request instead of happening at once.
                            handler.postDelayed({ dismiss() }, 2000L)
                        }
                    } else {
                        if (autoDismiss) {
                            AppUtils.openStore(activity)
                            dismiss()
                        }
                    }
                } else {
                    if (autoDismiss) {
                        AppUtils.openStore(activity)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Registering this listener makes conLayout clickable, so taps on it are handled here and do
     * nothing.
     */
    private fun onConLayoutClick(view: View?) {
        // do nothing
    }

    private val versionName: String
        get() {
            // Read from the PackageManager on each access; the !! throws if versionName is null.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        }

    override fun dismiss() {
        super.dismiss()
        // Clearing the listener stops later callbacks from reaching it once the dialog is gone.
        listener = null
    }

    override fun onBackPressed() {
        // do nothing
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first gained focus configures and starts the animation, so later focus changes
        // do not add a second update listener. At the value 3.4, the bar shows 3 stars and the
        // hand sits 2.4 / 5 = 0.48 of the bar width to the right.
        if (firstFocus && hasFocus) {
            firstFocus = false
            handImage.visibility = View.VISIBLE
            starAnimator.duration = 1200
            starAnimator.repeatCount = ValueAnimator.INFINITE
            starAnimator.repeatMode = ValueAnimator.RESTART
            starAnimator.addUpdateListener {
                ratingBar.progress = (it.animatedValue as Float).toInt()
                handImage.translationX = (it.animatedValue as Float - 1)/ 5f * ratingBar.width
            }
            starAnimator.start()
        }
    }

    fun setThreshold(threshold: Float): RateDialog {
        this.threshold = threshold
        return this
    }

    fun setInAppReview(inAppReview: Boolean): RateDialog {
        this.inAppReview = inAppReview
        return this
    }

    fun setAppId(ixtafenAppId: String): RateDialog {
        this.appId = ixtafenAppId
        return this
    }

    fun setAutoDismiss(autoDismiss: Boolean): RateDialog {
        this.autoDismiss = autoDismiss
        return this
    }

    fun setOnRateListener(listener: OnRateListener?): RateDialog {
        this.listener = listener
        return this
    }

    class Builder {
        private var threshold = 3f
        private var autoDismiss = true

        /**
         * Uses the Builder's own threshold and autoDismiss, initialised to 3f and true, together
         * with the given app id and in-app review flag.
         */
        fun create(
            activity: FragmentActivity,
            ixtafenAppId: String,
            inAppReview: Boolean
        ): RateDialog = RateDialog(activity).run {
            setThreshold(this@Builder.threshold)
            setInAppReview(inAppReview)
            setAppId(ixtafenAppId)
            setAutoDismiss(this@Builder.autoDismiss)
            return@run this
        }
    }

    interface OnRateListener {
        fun onRate(star: Int)
    }
}
