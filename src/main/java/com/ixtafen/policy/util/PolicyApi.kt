/*
 * Wraps the HTTP calls for the policy service. fetchAccessToken posts a client-credentials JSON
 * body and pulls data.access_token from the reply. queryIdCardInfo then sends that token as a
 * Bearer header on a GET and returns the parsed JSON reply. Both go through private helpers that
 * read the whole body as UTF-8 in 1024-character chunks. The helpers return null on any exception.
 * All the calls block, with a 5-second connect timeout.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal object PolicyApi {
    /**
     * Gives null if the request fails, the reply is not JSON or it has no data object. Gives an
     * empty string when data has no access_token.
     */
    fun fetchAccessToken(appId: String): String? {
        // The setting colorfit.policy.host (a system property) points at the server to use.
        val url = (System.getProperty("colorfit.policy.host") ?: "https://dms.example") + "/token"
        val input = JSONObject().apply {
            put("grant_type", "client_credentials")
            // The app id read from the manifest is sent in the app_secret field.
            put("app_secret", appId)
            put("scope", "alarm")
        }.toString()
        val output = requestPost(url, input) ?: return null
        val obj = try {
            JSONObject(output)?.optJSONObject("data")
        } catch (e: Exception) {
            null
        }
        return obj?.optString("access_token", "")
    }

    fun readAppId(context: Context): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Null when the manifest has no meta-data or no ixtafen_app_id entry.
        return info.metaData?.getString("ixtafen_app_id")
    }

    /**
     * Any response code gives a body: 200 reads the normal stream and anything else reads the
     * error stream, so callers may get an error payload.
     */
    private fun requestGet(url: String, accessToken: String): String? {
        var inputStream: InputStream? = null
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.doInput = true
            conn.doOutput = false
            conn.requestMethod = "GET"
            conn.setRequestProperty("Authorization", "Bearer $accessToken")
            inputStream = if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream
            } else {
                conn.errorStream
            }
            reader = InputStreamReader(inputStream, "UTF-8")
            bufferedReader = BufferedReader(reader)
            val sb = StringBuilder()
            val cbuf = CharArray(1024)
            var count = bufferedReader.read(cbuf)
            while (count != -1) {
                sb.append(cbuf, 0, count)
                count = bufferedReader.read(cbuf)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                reader?.close()
                bufferedReader?.close()
            } catch (e: IOException) {
            }
            // The connection is released after the close attempts, whether or not they throw.
            conn?.disconnect()
        }
        return null
    }

    /**
     * Unlike requestGet, any response code other than 200 gives null and no body is read.
     */
    private fun requestPost(url: String, input: String): String? {
        var inputStream: InputStream? = null
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            val data: ByteArray = input.toByteArray(Charsets.UTF_8)
            conn.connectTimeout = 5000
            conn.doInput = true
            conn.doOutput = true
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            // Uses the UTF-8 byte count, not the character count, so non-ASCII input gives the
            // right length.
            conn.setRequestProperty("Content-Length", data.size.toString())
            conn.outputStream.write(data)
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            inputStream = conn.inputStream
            reader = InputStreamReader(inputStream, "UTF-8")
            bufferedReader = BufferedReader(reader)
            val sb = StringBuilder()
            val cbuf = CharArray(1024)
            var count = bufferedReader.read(cbuf)
            while (count != -1) {
                sb.append(cbuf, 0, count)
                count = bufferedReader.read(cbuf)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                reader?.close()
                bufferedReader?.close()
            } catch (e: IOException) {
            }
            conn?.disconnect()
        }
        return null
    }

    fun queryIdCardInfo(url: String, IDCardNo: String, IDCardName: String, token: String): JSONObject? {
        // Values are URL-encoded (the name is usually Chinese); url must not already contain a query.
        val realUrl = StringBuffer(url).append("?cardNo=").append(URLEncoder.encode(IDCardNo, "UTF-8"))
            .append("&realName=").append(URLEncoder.encode(IDCardName, "UTF-8")).toString()
        val output = requestGet(
            url = realUrl,
            accessToken = token
        ) ?: return null
        // A body that is not valid JSON gives null.
        return try {
            JSONObject(output)
        } catch (e: Exception) {
            null
        }
    }
}
