/*
 * Builds a mailto message to the address in the feedback_email string. The subject holds the app
 * label and version. The body starts with blank lines for the user's text, then gives the package,
 * appId, version and device. When no app can take it, a short toast is shown instead.
 */
package lib.feedback.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import android.app.Activity
import com.fennolor.colorfit.mandala.coloring.book.R

/** Feedback by mail: a message to the feedback address carrying the app, version and device. */
object FeedbackHelper {

    @JvmStatic
    fun openFeedback(activity: Activity, version: String, appId: String) {
        val label = activity.applicationInfo.loadLabel(activity.packageManager)
        // ACTION_SENDTO with a mailto address resolves only to apps that handle mail links.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, "$label $version feedback")
            .putExtra(
                Intent.EXTRA_TEXT,
                "\n\n---\napp: ${activity.packageName} ($appId)\nversion: $version\n" +
                    "device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}\n"
            )
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show()
        }
    }
}
