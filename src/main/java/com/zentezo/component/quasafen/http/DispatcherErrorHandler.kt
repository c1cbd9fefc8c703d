/*
 * Turns the end of an HTTP task into reports. It builds one metrics map from the task's request
 * URL, timing context, retry count, identity and response, then logs it as EVENT_NET_HTTP_END. A
 * breadcrumb follows for every call. A separate APM event, holding a subset of those fields plus
 * an error code and body, is sent only for failures or non-200 statuses. Any exception while
 * building or sending these reports is caught and passed to reportSdkError, so the handler never
 * throws to the dispatcher.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.basetool.common.Statistic
import com.zentezo.component.quasafen.base.isNetworkConnected
import com.zentezo.component.quasafen.base.isStateWatcherActive
import com.zentezo.component.quasafen.base.isStateWatcherEnabled
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.quasafen.dispatch.strategy.identity.identityOf
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.getEncryptAlgoType
import com.zentezo.component.quasafen.dispatch.strategy.retry.getRetryTime
import com.zentezo.component.quasafen.transport.netChannel
import com.zentezo.component.quasafen.transport.getResponse
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import app.timing2.ip
import app.util2.formatThrowableChain
import app.neterror.NetworkErrorMapper
import quasafen.report.BreadcrumbReporter
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Receives the finished task and the throwable that ended it, or null when the task ended without
 * one.
 */
internal val dispatcherErrorHandler: (Task, Throwable?) -> Unit = { task, e ->
    try {
        var errorCode = 0
        val rs = task.getResponse() as? HttpResponse

        val evtParam = mutableMapOf<String, Any?>().apply {
            this["transactionId"] = task.taskId

            // A malformed URL gives null here, so scheme, domain and path are stored as null
            // instead of aborting the report.
            val urlObj = try {
                URL(task.request.url)
            } catch (ex: Exception) {
                null
            }
            // scheme=[http|https]/domain/ip/path
            this["tenantAppId"] = task.identityOf()?.appId
            this["hostApp"] = task.identityOf()?.hostApp
            this["url"] = task.request.url
            this["scheme"] = urlObj?.protocol
            this["domain"] = urlObj?.host
            this["path"] = urlObj?.path
            this["ip"] = task.ip

            // cost/stage/isReuse
            this["queueCost"] = task.context.queueCost
            this["dnsCost"] = task.context.dnsCost
            this["connCost"] = task.context.connCost
            this["sslCost"] = task.context.sslCost
            this["sendCost"] = task.context.sendCost
            this["waitCost"] = task.context.waitCost
            this["responseCost"] = task.context.responseCost
            this["callCost"] = task.context.callCost

            this["stage"] = task.stage.value
            this["isReuse"] = task.context.isReuse
            this["callStatus"] = rs?.statusCode
            this["sendSize"] = task.context.sendSize
            this["recvSize"] = task.context.recvSize
            this["retry"] = task.getRetryTime()

            // method/encryptAlgo/requestType
            this["method"] = (task.request as? HttpRequest)?.method?.value
            this["encryptStatus"] = (task.request as? HttpRequest)?.getEncryptAlgoType()
            this["requestType"] = "NORMAL"
            this["netChannel"] = task.netChannel
            this["isReachable"] = if (isNetworkConnected()) 1 else 0
            this["isForeground"] = if (task.context.isForeground) 1 else 0
            this["queueLabels"] = task.context.queueLabels.joinToString(",")
            // Active takes precedence: active gives 1, enabled but not active gives 2, otherwise
            // 0.
            this["isDoze"] = when {
                isStateWatcherActive() -> 1
                isStateWatcherEnabled() -> 2
                else -> 0
            }

            val firstError = task.context.firstError
            // The first error is recorded only when the task was retried at least once, so it is
            // distinct from the final error.
            if (task.getRetryTime() > 0 && firstError != null) {
                this["firstErrDomain"] = firstError.javaClass.name
                this["firstErrMsg"] = firstError.formatThrowableChain()
            }

            // Error fields are filled when a throwable exists or the status is 400 or above. For
            // example, a 404 with no throwable gives errCode 404, a null errDomain and errMsg
            // taken from the response message.
            if (e != null || (rs?.statusCode ?: 0) >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // Headers are flattened as "key=v1,v2;" per entry, and stay null when there is no
                // response.
                this["errRespHeader"] = rs?.headers?.let { headers ->
                    val sb = StringBuilder()
                    for ((key, value) in headers) {
                        sb.append("$key=${value.joinToString(",")};")
                    }
                    sb.toString()
                }
                this["errDomain"] = e?.javaClass?.name // error_class
                // NetworkUnavailableException maps to -6, while other throwables fall back to the
                // response status, or 0 without a response.
                this["errCode"] = if (e is NetworkUnavailableException) -6
                    else (rs?.statusCode ?: 0) // error_code
                this["errMsg"] = e?.formatThrowableChain() ?: rs?.message
            }
        }
        Statistic.getStatistic()
            .logEvent("EVENT_NET_HTTP_END", evtParam)

        // Report to APM
        fun reportEvent() {
            try {
                val evt: MutableMap<String, Any?> = mutableMapOf()

                // Only the listed keys are copied. errCode is set separately because the APM event
                // uses NetworkErrorMapper instead of the -6 rule.
                StatsReporter.copyMetrics(
                    evtParam, evt,
                    listOf(
                        "tenantAppId",
                        "errDomain",
                        "errMsg",
                        "stage",
                        "domain",
                        "ip",
                        "callCost",
                        "callStatus",
                        "retry",
                        "encryptStatus",
                        "requestType",
                        "sendSize",
                        "recvSize",
                        "errRespHeader",
                        "netChannel",
                        "scheme",
                        "url",
                        "method",
                        "queueLabels",
                        "firstErrDomain",
                        "firstErrMsg",
                        "hostApp",
                        "path",
                    )
                )
                evt["errCode"] = if (e != null) NetworkErrorMapper.toErrorCode(e) else (rs?.statusCode ?: 0)
                evt["uniqueId"] = evtParam["transactionId"]

                // A response body is read only for statuses of 400 or above and cut to 500
                // characters. An error without a response records the throwable message instead.
                if (rs != null && rs.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST){
                    val body = rs.bytes()
                    if (body != null && body.isNotEmpty()) {
                        evt["errBody"] = body.toString(Charsets.UTF_8).take(500)
                    } else {
                        evt["errBody"] = "Empty or null body"
                    }
                } else if (e != null) {
                    evt["errBody"] = "Error before receiving response: ${e.message}"
                }

                StatsReporter.reportStatistic(
                    "EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP",
                    evt
                )
            } catch (e: Exception) {
                QuasaFenLogger.logError("QuasaFenHttpClient", "reportEvent EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP error: ${e.stackTraceToString()}")
            }
        }

        // Same code as the APM errCode: the mapped throwable code, else the status, else 0.
        errorCode = if (e != null) NetworkErrorMapper.toErrorCode(e) else (rs?.statusCode ?: 0)
        // Report breadcrumb for common HTTP request (includes both success and error cases)
        BreadcrumbReporter.report(
            category = "network",
            type = "rome_common_http",
            message = "Common HTTP request ended",
            fields = mapOf(
                "url" to evtParam["url"],
                "method" to evtParam["method"],
                "reportCode" to errorCode
            )
        )

        // Any status other than 200 triggers the APM event, so a 204 with no throwable is
        // reported, while a 200 with no throwable is not.
        if (e != null || (rs?.statusCode ?: 0) != HttpURLConnection.HTTP_OK) {
            reportEvent()
        }
    } catch (e: Exception) {
        // Catches failures anywhere in building or logging the reports, keeping the dispatcher
        // unaffected.
        StatsReporter.reportSdkError(
            "http",
            "httpReporter",
            e.stackTraceToString()
        )
    }
}
