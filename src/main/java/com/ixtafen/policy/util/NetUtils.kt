/*
 * GET helpers over HttpURLConnection plus a connectivity check; both network calls block the
 * calling thread. syncServerTime retries a request. On a 200 it hands the Date header to
 * ServerClock and passes true to NetworkErrorDialog.setShown, passing false only after every
 * attempt fails.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import com.ixtafen.policy.dialog.NetworkErrorDialog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object NetUtils {

    /**
     * Returns the body decoded as UTF-8, or null when anything throws while connecting or reading;
     * only connecting has a 5000 ms limit.
     */
    fun fetchText(urlStr: String): String? {
        var inputStream: InputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        var connection: HttpURLConnection? = null
        var body: String? = null
        try {
            connection = (URL(urlStr).openConnection()) as HttpURLConnection
            connection.connectTimeout = 5000
            connection.doInput = true
            connection.doOutput = false
            connection.requestMethod = "GET"
            inputStream = connection.inputStream
            isr = InputStreamReader(inputStream, "UTF-8")
            br = BufferedReader(isr)
            val builder = StringBuilder()
            val buffer = CharArray(1024)
            // Appends only the count read each time, until read returns -1 at the end of the
            // stream.
            var read = br.read(buffer)
            while (read != -1) {
                builder.append(buffer, 0, read)
                read = br.read(buffer)
            }
            body = builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                isr?.close()
                br?.close()
            } catch (e: IOException) { }
            connection?.disconnect()
        }
        return body
    }

    /**
     * False when the service is missing or there is no active network.
     */
    fun isNetworkAvailable(context: Context): Boolean{
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivity is ConnectivityManager) {
            val info = connectivity.activeNetworkInfo
            if (info != null && info.isAvailable) {
                return true
            }
        }
        return false
    }

    /**
     * Always makes at least one attempt, even for retry 0. Example: retry 3 runs attempt, wait 10
     * s, attempt, wait 20 s, attempt, with no wait after the last.
     */
    fun syncServerTime(urlStr: String, retry: Int = 1, context: Context? = null): Boolean{
        var remaining = retry
        var sleep = 10000L
        do {
            var connection: HttpURLConnection? = null
            try {
                connection = (URL(urlStr).openConnection()) as HttpURLConnection
                connection.connectTimeout = 5000
                connection.doInput = true
                connection.doOutput = false
                connection.requestMethod = "GET"
                // Any other status counts as a failed attempt.
                if(connection.responseCode == 200){
                    NetworkErrorDialog.setShown(true)
                    //成功
                    val serverTime = connection.getHeaderFieldDate("date", ServerClock.now())
                    context?.let {
                        ServerClock.setServerTime(it, serverTime)
                    }
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }
            // back off before the next attempt, doubling the wait each time
            if(--remaining >= 1){
                SystemClock.sleep(sleep)
                sleep = sleep shl 1
            }
        } while (remaining >= 1)

        NetworkErrorDialog.setShown(false)
        return false
    }
}
