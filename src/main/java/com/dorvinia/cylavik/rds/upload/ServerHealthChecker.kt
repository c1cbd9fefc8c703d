/*
 * Probes the release host's /status endpoint with a blocking GET and reports OK or BUSY through a
 * callback. OK is reported only for HTTP 200 with a body of exactly ok; any other code or body, or
 * an exception during the call, yields BUSY.
 */
package com.dorvinia.cylavik.rds.upload

import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.util.RdsLog
import app.network2.NetworkConfig
import okhttp3.Request

class ServerHealthChecker {
    companion object {
        private const val TAG = "ServerHealthChecker"
    }

    enum class RESULT {
        OK, BUSY
    }

    fun check(onResult: (RESULT) -> Unit) {
        runCatching {
            // execute blocks the calling thread until a response or an error arrives, and onResult
            // runs on that same thread.
            NetworkConfig.getHttpClient().newCall(buildStatusRequest()).execute()
        }.onSuccess { response ->
            val code = response.code
            val body = response.body?.string() ?: ""
            RdsLog.debug(TAG, "$TAG response code: $code body: $body")
            if (code == 200 && body == "ok") {
                onResult.invoke(RESULT.OK)
            } else {
                onResult.invoke(RESULT.BUSY)
            }
        }.onFailure { t ->
            RdsLog.error(TAG, "failed request $TAG", t)
            onResult.invoke(RESULT.BUSY)
        }
    }

    private fun buildStatusRequest(): Request {
        return Request.Builder().apply {
            // Uses releaseHost rather than getHost(), which the uploads use.
            url("${RDSAgentDelegate.instance.rdsEnvConfig.releaseHost}/status")
        }.build()
    }
}
