/*
 * Reports a finished HTTP task. invoke builds one flat parameter map from the request URL, caller
 * identity, per-phase timing and size metrics, retry data and device state, and logs it as
 * EVENT_NET_HTTP_END. It then logs a short network diagnostic with a unified report code. When
 * there is an exception or the status is not 200, it copies a fixed subset of the map into a
 * separate alert map and reports that. Any exception thrown while reporting is caught and sent to
 * ErrorReporter.reportError instead of reaching the caller.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.basetool.common.Statistic
import com.zentezo.component.quasafen.base.isDeepDoze
import com.zentezo.component.quasafen.base.isDozeMode
import com.zentezo.component.quasafen.base.isNetworkReachable
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.quasafen.dispatch.strategy.identity.IdentityResolver
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptUtils
import com.zentezo.component.quasafen.dispatch.strategy.retry.RetryUtils
import com.zentezo.component.quasafen.transport.TransportUtils
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import http.metrics.NetUtils
import app.network.error.NetworkErrorMapper
import util.describe
import logging.ErrorReporter
import logging.EventLogger
import app.common.Logger2

/**
 * 全局监控端点 当请求结束后统一上报
 */
private object DispatcherErrorReporter : (Task, Throwable?) -> Unit {

    /**
     * exception is null on success, and the status checks below then decide whether error fields
     * and the alert are produced.
     */
    override fun invoke(task: Task, exception: Throwable?) {
        try {
            val params = mutableMapOf<String, Any?>()
            params["transactionId"] = task.transactionId

            val urlStr = task.request.getUrl()
            // 解析 URL 组件
            val (scheme, domain, path) = try {
                val url = java.net.URL(urlStr)
                Triple(url.protocol, url.host, url.path)
            } catch (e: Exception) {
                Triple<String?, String?, String?>(null, null, null)
            }
            // A null identity leaves tenantAppId and hostApp null rather than failing.
            params["tenantAppId"] = IdentityResolver.resolve(task)?.appId
            params["hostApp"] = IdentityResolver.resolve(task)?.hostApp

            params["url"] = urlStr
            params["scheme"] = scheme
            params["domain"] = domain
            params["path"] = path

            params["ip"] = NetUtils.resolveIp(task)

            params["queueCost"] = task.metrics.queueCost
            params["dnsCost"] = task.metrics.dnsCost
            params["connCost"] = task.metrics.connCost
            params["sslCost"] = task.metrics.sslCost
            params["sendCost"] = task.metrics.sendCost
            params["waitCost"] = task.metrics.waitCost
            params["responseCost"] = task.metrics.responseCost
            params["callCost"] = task.metrics.callCost
            params["stage"] = task.stage.value
            params["isReuse"] = task.metrics.isReuse
            // This is null when the task holds no HttpResponse, and later checks then treat the
            // status as 0.
            val response = (TransportUtils.response(task) as? HttpResponse)
            params["callStatus"] = response?.statusCode
            params["sendSize"] = task.metrics.sendSize
            params["recvSize"] = task.metrics.recvSize
            params["retry"] = RetryUtils.retryCount(task)

            // 安全地从 request 获取 method
            params["method"] = (task.request as? HttpRequest)?.method?.value
            params["encryptStatus"] = (task.request as? HttpRequest)?.let { EncryptUtils.status(it) }
            params["requestType"] = "NORMAL"

            params["netChannel"] = TransportUtils.channel(task)
            params["isReachable"] = if (isNetworkReachable()) 1 else 0
            params["isForeground"] = if (task.metrics.isForeground) 1 else 0
            params["queueLabels"] = task.metrics.queueLabels.joinToString(",")
            // Doze is tested before deep doze, so 2 is reported only when isDozeMode is false and
            // isDeepDoze is true.
            params["isDoze"] = if (isDozeMode()) {
                1
            } else if (isDeepDoze()) {
                2
            } else {
                0
            }

            // Retry insight (first error)
            val firstError = task.metrics.firstError
            // First-error fields appear only when the retry count is above zero and a first error
            // is stored.
            if (RetryUtils.retryCount(task) > 0 && firstError != null) {
                params["firstErrDomain"] = firstError::class.java.name
                params["firstErrMsg"] = firstError.describe()
            }
            // Error fields are added for any exception or a status of 400 or more; a 404 without
            // an exception gets errDomain null, errCode 404 and errMsg from response.message.
            if (exception != null || (response?.statusCode ?: 0) >= 400) {
                // error response insight
                val respHeader = response?.headers?.let { headers ->
                    val sb = StringBuilder()
                    // Each header becomes the key, then its values joined by commas, then a
                    // semicolon; Accept with [a, b] gives Accept=a,b;
                    headers.entries.forEach { entry -> sb.append("${entry.key}=${entry.value.joinToString(",")};") }
                    sb.toString()
                }
                params["errRespHeader"] = respHeader

                // Error info
                params["errDomain"] = exception?.javaClass?.name
                // NetworkUnavailableException maps to -6; other exceptions use the status code, or
                // 0 when there is no response.
                params["errCode"] = if ((exception is NetworkUnavailableException)) {
                    -6
                } else {
                    response?.statusCode ?: 0
                }
                params["errMsg"] = exception?.describe() ?: response?.message
            }



            // 上报请求结束事件
            Statistic.instance.logEvent("EVENT_NET_HTTP_END", params)

            // Unified diagnose for common http requests
            val code = if (exception != null) {
                // Unlike errCode in params, any exception here goes through NetworkErrorMapper, so
                // this code can differ from the -6 or status value set above.
                NetworkErrorMapper.toErrorCode(exception)
            } else {
                response?.statusCode ?: 0
            }
            EventLogger.logEvent(
                "network",
                "rome_common_http",
                "Common HTTP request ended",
                mapOf(
                    "url" to params["url"],
                    "method" to params["method"],
                    "reportCode" to code
                )
            )


            // 错误检测与异常报警
            if (exception != null || (response?.statusCode ?: 0) != 200) {

                // The alert condition is wider than the error-field condition: a status such as
                // 204 or 302 without an exception triggers it, although errDomain, errMsg and
                // errRespHeader were never set for that case.
                val reporter = ErrorReporter
                // Failures while building or sending the alert are logged through Logger2 and do
                // not reach the outer reportError handler.
                try {
                    // 保持核心字段对齐
                    val error = mutableMapOf<String, Any?>()
                    // Only the listed keys are copied; errCode and transactionId are not among
                    // them and are set separately below.
                    reporter.copyFields(
                        params, error, listOf(
                            // 身份
                            "tenantAppId",
                            // 错误
                            "errDomain", "errMsg", "stage",
                            // 网络资源
                            "domain", "ip",
                            // 性能 & 策略
                            "callCost", "callStatus", "retry", "encryptStatus", "requestType","sendSize","recvSize",
                            "errRespHeader", "netChannel", "scheme", "url", "method",
                            "queueLabels", "firstErrDomain", "firstErrMsg","hostApp","path"
                        )
                    )

                    // 修正错误码
                    error["errCode"] = if (exception != null) {
                        // This value becomes errCode for the alert, so the -6 mapping stored in
                        // params does not apply here.
                        NetworkErrorMapper.toErrorCode(exception)
                    } else {
                        response?.statusCode ?: 0
                    }
                    // uniqueId holds the same transactionId that was logged with
                    // EVENT_NET_HTTP_END.
                    error["uniqueId"] = params["transactionId"]
                    // 尝试捕获响应体
                    if (response != null && response.statusCode >= 400) {
                        // The body is decoded as UTF-8 and cut to 500 characters, and a null or
                        // zero-length body yields the placeholder; a non-200 status below 400
                        // without an exception gets no errBody.
                        error["errBody"] = response.body?.takeIf { it.isNotEmpty() }
                            ?.toString(Charsets.UTF_8)?.take(500) ?: "Empty or null body"
                    } else if (exception != null) {
                        // With an exception and no error status, this holds the exception message,
                        // which prints as null when absent.
                        error["errBody"] = "Error before receiving response: ${exception.message}"
                    }
                    // 发送报错并抓取异常原因
                    reporter.report("EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP", error)
                } catch (e: Exception) {
                    Logger2.error("QuasaFenHttpClient", "reportEvent EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP error: ${e.stackTraceToString()}")
                }

            }
        } catch (e: Exception) {
            // 全局异常隔离
            ErrorReporter.reportError("http", "httpReporter", e.stackTraceToString())

        }
    }

}
