package com.ixtafen.dialog.rate

import android.app.Activity
import android.content.Context
import java.lang.reflect.Proxy

/**
 * Play In-App Review, reached by name because the review library may be absent (RateDialog checks
 * for it first): requests the review flow and launches it when the request succeeds.
 */
internal object InAppReviewUtils {

    fun requestReview(activity: Activity) {
        val manager = Class.forName("com.google.android.play.core.review.ReviewManagerFactory")
            .getMethod("create", Context::class.java).invoke(null, activity)!!
        val request = manager.javaClass.getMethod("requestReviewFlow").invoke(manager)!!
        val add = request.javaClass.methods.first { it.name == "addOnCompleteListener" && it.parameterTypes.size == 1 }
        val type = add.parameterTypes[0]
        val listener = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, args ->
            val task = args!![0]
            if (task.javaClass.getMethod("isSuccessful").invoke(task) == true) {
                val info = task.javaClass.getMethod("getResult").invoke(task)
                manager.javaClass.methods
                    .first { it.name == "launchReviewFlow" && it.parameterTypes[0] == Activity::class.java }
                    .invoke(manager, activity, info)
            }
            null
        }
        add.invoke(request, listener)
    }
}
