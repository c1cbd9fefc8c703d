/*
 * Watches activity creation for a deep link whose host and path match the fields below. When that
 * link carries a token query parameter, an IO coroutine sends the token and the device id to a
 * collector by HTTP PUT. Each resumed activity's class name is stored in a shared companion field.
 * Nothing happens on creation while the Sensors SDK reports itself disabled.
 */
package com.dorvinia.lizhi.tracker.sensors

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.http.metric.MetricUrlConnectionFactory
import com.sensorsdata.analytics.android.sdk.SALog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.dorvinia.lizhi.identify.getDeviceId
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {

    private val host = "lz.tracker"
    private val path = "/deviceidentify"
    private val pushUrl = "https://collector.example/api/identify/pushDeviceId"

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (SensorsDataAPI.isSDKDisabled()) {
            return
        }

        // Missing intent data, a different host or path, or a missing token leaves the handler
        // with no effect.
        activity.intent.data?.let { uri ->
            if (host == uri.host) {
                SALog.d("SA.LZTracker", "ActivityLifecycleHandler on create uri=$uri")
                if (path == uri.path) {
                    uri.getQueryParameter("token")?.let { token ->
                        GlobalScope.launch(Dispatchers.IO) {
                            pushDeviceId(token)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityName = activity.localClassName
    }

    /**
     * Makes at most five attempts. count starts at 1, and any response other than exactly 200
     * sleeps 200 ms and recurses with count + 1, so the call with count 6 returns at once. An
     * exception ends the retries at that attempt.
     */
    private fun pushDeviceId(token: String, count: Int = 1) {
        if (count > 5) {
            return
        }
        SALog.d("SA.LZTracker", "pushDeviceId $count")
        var connection: HttpURLConnection? = null
        try {
            val url = URL("$pushUrl?token=${URLEncoder.encode(token, "UTF-8")}&deviceId=${getDeviceId()}")
            connection = MetricUrlConnectionFactory.openMetricConnection(url) as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 5000
            connection.readTimeout = 3000
            connection.useCaches = false
            connection.requestMethod = "PUT"
            connection.connect()
            val responseCode: Int = connection.responseCode
            // Reads the body from the input stream for codes below 400 and from the error stream
            // otherwise; a null stream gives an empty string.
            val responseMsg: String = (if (responseCode < 400) connection.inputStream else connection.errorStream)
                ?.let { String(BufferedInputStream(it).readBytes()) } ?: ""
            SALog.d("SA.LZTracker", "pushDeviceId responseCode=$responseCode, responseMsg=$responseMsg")
            connection.disconnect()
            if (responseCode != 200) {
                Thread.sleep(200)
                pushDeviceId(token, count + 1)
            }
        } catch (e: Exception) {
            SALog.d("SA.LZTracker", "pushDeviceId error:", e)
        } finally {
            // This also runs after a nested retry returns; on the normal path the connection was
            // already disconnected above.
            connection?.disconnect()
        }
    }

    companion object {
        /**
         * Empty until the first onActivityResumed, then holds the localClassName of the most
         * recently resumed activity.
         */
        var currentActivityName = ""
    }
}
