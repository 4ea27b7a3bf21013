/*
 * Re-sends a stored install referrer URL and deletes it once the server accepts it. The URL is
 * kept in private SharedPreferences ".installRef" under key "s". reuploadInstallRef reads it and,
 * when present, fires an HTTP request on a new thread. The static uploadAllowed flag gates
 * attempts across the whole process. It is cleared before the request and set back only on a
 * response other than 200 or 500, or on an exception. After a success or a 500, no further attempt
 * happens in this process.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

class InstallReferrerUploader {

    // 是否允许上报
    private static AtomicBoolean uploadAllowed = new AtomicBoolean(true);

    /**
     * 重置安装来源信息
     * @param context 上下文
     */
    static void resetInstallRef(Context context) {
        clearInstallRef(context);
    }

    /**
     * 获取安装来源地址
     * @param context 上下文
     * @return 安装来源地址
     */
    private static String getInstallRef(Context context) {
        SharedPreferences sp = context.getSharedPreferences(".installRef", Context.MODE_PRIVATE);
        // Returns null when nothing is stored; the caller's TextUtils.isEmpty check skips both
        // null and an empty string.
        return sp.getString("s", null);
    }

    /**
     * 重新上报安装来源信息
     */
    public static void reuploadInstallRef(Context context) {
        if (uploadAllowed.get()) {
            final String installRef = getInstallRef(context);
            if (!TextUtils.isEmpty(installRef)) {
                // Cleared while a request runs, so later calls in this process do nothing until
                // the request sets it back.
                uploadAllowed.set(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            // The stored string is the whole request URL. A malformed URL, or one
                            // that does not yield an HttpURLConnection, throws and is caught
                            // below, which re-enables uploads.
                            connection = (HttpURLConnection) new URL(installRef).openConnection();
                            int responseCode = connection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                AdLog.log("reUpload install successfully");
                                // 上报成功
                                resetInstallRef(context);
                            } else if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                // 只要不是在上报时后端出错，允许再次上报
                                uploadAllowed.set(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadAllowed.set(true);
                        } finally {
                            // Runs on every outcome, including exceptions, so the connection is
                            // released whether or not the referrer was cleared.
                            if (connection != null) connection.disconnect();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 清除之前保存的安装来源信息
     * @param context 上下文
     */
    private static void clearInstallRef(Context context) {
        SharedPreferences sp = context.getSharedPreferences(".installRef", Context.MODE_PRIVATE);
        // apply writes asynchronously, so the removal is visible in memory at once but reaches
        // disk later.
        sp.edit().remove("s").apply();
    }
}
