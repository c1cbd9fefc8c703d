/*
 * Builds the string header map sent with a request from a CallStrategy. It validates appId and
 * deviceId, adds device, version, timezone and trace fields, then merges the caller's custom
 * headers. The start time and trace id live in this object and are shared by all calls in the
 * process, so the trace id computed on the first call is reused afterwards.
 */
package com.zentezo.quasafen.lthrift.service

import android.os.Build
import android.text.TextUtils
import app.transaction.HexUtil
import com.zentezo.component.quasafen.base.createRandomId
import com.zentezo.component.quasafen.base.getAppVersionCode
import java.util.TimeZone

internal object HeaderUtils {

    /**
     * Captured once, when this object is first initialized, and folded into the trace id.
     */
    private val startTime = System.currentTimeMillis()

    private var traceId: String? = null

    @JvmStatic
    fun buildHeaders(callStrategy: CallStrategy?): Map<String, String> {
        // A null strategy, an empty appId or an empty deviceId each throw ITException with the
        // param error code, so no map is returned.
        if (callStrategy == null) {
            throw ITException(
                    ITException.paramErrorException,
                    "header is null, you should implement the IHeader interface!"
            )
        }

        val appId = callStrategy.appId
        val deviceId = callStrategy.deviceId
        val sessionKey = callStrategy.sessionKey ?: ""
        val channel = callStrategy.channel ?: ""
        if (appId.isEmpty()) {
            throw ITException(ITException.paramErrorException, "header appId is empty!")
        }
        if (TextUtils.isEmpty(deviceId)) {
            throw ITException(ITException.paramErrorException, "header deviceId is empty!")
        }

        val headers = hashMapOf<String, String>()
        headers["appID"] = appId
        headers["clientVersion"] = getAppVersionCode().toString()
        headers["deviceType"] = "Android " + Build.VERSION.SDK_INT
        headers["timezone"] = getTimezone()
        headers["uniqueId"] = getUniqueId()
        headers["traceID"] = getTraceId(channel, deviceId, sessionKey)
        headers["lthrift-ver"] = "1.0"
        headers["channel"] = channel
        headers["deviceID"] = deviceId
        headers["uid"] = callStrategy.uid.toString()
        headers["stage"] = callStrategy.stage.toString()
        headers["sessionKey"] = sessionKey
        headers["lang"] = callStrategy.lang ?: ""
        headers["x-flow-source"] = "QuasaFen-IDL-HTTP"
        // Custom headers are merged last, so the only built-in key they are allowed to replace is
        // x-flow-source.
        copyHeaders(callStrategy.customHeaders, headers)
        return headers
    }


    private fun copyHeaders(customHeader: Map<String, String?>?, headers: MutableMap<String, String>) {
        customHeader ?: return
        val set = headers.keys
        for (k in customHeader.keys) {
            if (k.contains("_")) {
                throw ITException(
                        ITException.paramErrorException,
                        "The header key can not contains '_'."
                )
            }
            // The key check is case-sensitive: a custom "uid" is rejected, while "UID" is accepted
            // as a separate key; "x_token" already fails the underscore check above.
            if (set.contains(k) && "x-flow-source" != k) throw ITException(
                    ITException.paramErrorException, "$k is internal keywords"
            )
            // Null values are skipped rather than stored, because the map only holds non-null
            // strings.
            val value = customHeader[k] ?: continue
            headers[k] = value
        }
    }


    private fun getTimezone(): String {
        val timeZone = TimeZone.getDefault()
        timeZone.id = ""
        return timeZone.getDisplayName(false, TimeZone.SHORT)
    }

    /**
     * 获取一机一码
     */
    private fun getUniqueId(): String {
        return createRandomId()
    }

    /**
     * 获取请求标识
     */
    private fun getTraceId(channel: String, deviceId: String, sessionKey: String): String {
        // Once set, the cached hash is returned even if channel, deviceId or sessionKey differ
        // from the first call.
        return if (traceId == null) {
            val originalString = "$channel$deviceId$sessionKey$startTime"
            HexUtil.md5Safe(originalString).also {
                traceId = it
            }
        } else {
            traceId!!
        }
    }
}
