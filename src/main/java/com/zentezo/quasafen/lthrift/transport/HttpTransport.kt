/*
 * Builds an HTTP POST for each IDL call, hands it to a shared dispatcher, and sends the decoded
 * result or the error to the call's callback. updateSession assembles an ordered interceptor list:
 * identity context, the IDL chain that serializes parameters and parses the response, timeout,
 * optional encryption, optional traffic, the URL center with its retry URL formatter, retry, and
 * network status. Pending requests live in requestMap by request id so setHeartbeatInterval can
 * cancel them, and each outcome the IDL chain handles clears the callback and removes that entry.
 * The IDL chain also reports metrics, a breadcrumb and, on failure, an extra error event. Several
 * interceptors are cached in fields and shared by later requests.
 */
package com.zentezo.quasafen.lthrift.transport

import appinfo.AppInfo
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import app.util2.formatThrowableChain
import app.neterror.NetworkErrorMapper
import quasafen.report.BreadcrumbReporter
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import app.timing2.ip
import app.evsabex.UrlCenterChain
import app.evsabex.UrlCenterChain.UrlFormatter
import app.evsabex.setUrlIteratorFormatter
import app.evsabex.setUrlModule
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import com.zentezo.component.quasafen.base.policyValue
import com.zentezo.component.quasafen.dispatch.Dispatcher as QuasaFenDispatcher
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.quasafen.dispatch.strategy.identity.QuasaFenContextChain
import com.zentezo.component.quasafen.dispatch.strategy.identity.identityOf
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptAlgoType
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.MushroomChain
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.getEncryptAlgoType
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.getMushRoom
import com.zentezo.component.quasafen.dispatch.strategy.retry.UrlRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.retry.RetryRequestChain
import com.zentezo.component.quasafen.dispatch.strategy.retry.getRetryTime
import com.zentezo.component.quasafen.dispatch.strategy.retry.setRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.status.NetworkUnavailableChain
import com.zentezo.component.quasafen.dispatch.strategy.timeout.TimeoutChain
import com.zentezo.component.quasafen.dispatch.strategy.traffics.TrafficsChain
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.getUrlCenter
import com.zentezo.component.quasafen.transport.netChannel
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.quasafen.lthrift.TransferProtocol
import com.zentezo.quasafen.lthrift.service.CallContext
import com.zentezo.quasafen.lthrift.service.Dispatcher
import com.zentezo.quasafen.lthrift.service.DispatchPolicyManager
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.RequestConfig
import com.zentezo.quasafen.lthrift.utils.CoroutineUtils
import com.zentezo.quasafen.lthrift.utils.TransportDispatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Also acts as the CoroutineScope used to post callbacks to the main thread, with its context
 * taken from CoroutineUtils.
 */
class HttpTransport : TransportListener, CoroutineScope {

    companion object {
        /**
         * Log tag prefixed with the app name, also used by the nested formatter.
         */
        private val TAG = "${AppInfo.appName}.HttpTransport"
    }

    // IDL 请求复用的拦截器
    private var trafficsChain: TrafficsChain? = null
    /**
     * Created on the first request from that request's QuasaFenInstance URL center, then reused
     * even when later calls pass a different instance.
     */
    private var urlCenterChain: UrlCenterChain? = null
    /**
     * Rebuilt whenever a call arrives with a different identity than the cached one.
     */
    private var contextChain: QuasaFenContextChain? = null
    private var networkChain: NetworkUnavailableChain? = null
    /**
     * Set on the first updateSession so the policy tower is applied once per transport.
     */
    private var initialized = false


    /**
     * 构建 IDL 的 HTTP 请求并交给调度器发送
     */
    override fun updateSession(callContext: CallContext, header: Map<String, String>) {
        // The instance is looked up by endpoint and token, with an empty string standing in when
        // the endpoint is null.
        val quasafenInstance = QuasaFenInstance.getOrCreate(callContext.endpoint ?: "", callContext.token)
        // Runs before the chains are built, so the first call's policy tower is already in the
        // global dispatcher.
        initPolicyOnce(quasafenInstance)

        // The built value is both what the dispatcher executes and what requestMap keeps for
        // cancellation.
        val requestBuilder = HttpRequest.build {
            url(callContext.requester.path ?: "")
            // Placeholder POST with no body; the IDL chain swaps in the serialized body when the
            // request is actually sent.
            method(HttpRequest.Method.Custom("POST", null))
            addHeaders(header)
            // The call timeout in seconds bounds both the request's valid time and its idle time.
            validTime(callContext.timeout.toLong(), TimeUnit.SECONDS)
            idleTimeout(callContext.timeout.toLong(), TimeUnit.SECONDS)
            putProperty("requestType", "IDL")

            // The list order fixes the interceptor order, so the context chain comes first and the
            // network status chain last.
            val interceptors = mutableListOf<Chain>().apply {
                add(obtainContextChain(quasafenInstance))
                add(createIdlChain(quasafenInstance, callContext, callContext.requester.path ?: "", header))
                add(timeoutChain)
                // Added only when the call asks for encryption, and only when the call uses
                // websocket for the traffic chain below.
                getMushroomChain(quasafenInstance, callContext)?.let { add(it) }
                getTrafficsChain(callContext)?.let { add(it) }
                val retryUrlFormatter = createUrlFormatter(callContext, callContext.requester.path ?: "")
                // Receives the builder itself so it can set the URL module, retry handler and URL
                // formatter on this request.
                add(getUrlCenterChain(quasafenInstance, this@build, retryUrlFormatter))
                add(RetryRequestChain())
                add(getNetworkChain())
            }
            chains(interceptors)
        }
        // Stored before dispatch so a cancel arriving right after this call can still find the
        // request.
        requestMap[callContext.requestId] = requestBuilder
        // Dispatch runs in a coroutine, so updateSession returns before the request is sent.
        TransportDispatch.scope.launch { TransportDispatch.dispatcher.execute(requestBuilder) }
    }

    /**
     * A new formatter per call, holding that call's context and path for retry URL building.
     */
    private fun createUrlFormatter(
        callContext: CallContext,
        path: String
    ): PathUrlFormatter = PathUrlFormatter(callContext, path)

    /**
     * Only the first instance seen has its policy tower applied; later instances are skipped even
     * if they differ.
     */
    private fun initPolicyOnce(quasafenInstance: QuasaFenInstance) {
        if (initialized) return
        initialized = true
        quasafenInstance.findPolicyTowerBridge()?.let {
            QuasaFenDispatcher.applyPolicyTower(it)
        }
    }

    /**
     * Reuses the cached chain while identities match; for example calls with identity A, A, B, A
     * build a chain on the first, third and fourth calls.
     */
    private fun obtainContextChain(quasafenInstance: QuasaFenInstance): Chain {
        val existing = contextChain
        if (existing == null || existing.identity != quasafenInstance.identity) {
            val newChain =
                QuasaFenContextChain(quasafenInstance.identity, quasafenInstance.findPolicyTowerBridge())
            contextChain = newChain
            return newChain
        }
        return existing
    }

    /**
     * Cancels the pending request with this id; remove returns null once the request has finished
     * or was already cancelled, so the dispatcher is cancelled and the warning logged at most
     * once.
     */
    override fun setHeartbeatInterval(taskId: Long) {
        TransportDispatch.scope.launch {
            requestMap.remove(taskId)?.let {
                TransportDispatch.dispatcher.cancel(it)
                QuasaFenLogger.logWarn(TAG, "cancel() the Task was cancelled, which taskId=$taskId")
            }
        }
    }

    /**
     * On timeout, cancels the original request through the same dispatcher that runs it.
     */
    private val timeoutChain = TimeoutChain {
        TransportDispatch.dispatcher.cancel(it.originalRequest)
    }

    override val coroutineContext: CoroutineContext get() = CoroutineUtils.context

    /**
     * Keyed by callContext.requestId and shared by the dispatch, cancel and completion paths, so a
     * concurrent map is used.
     */
    val requestMap by lazy { ConcurrentHashMap<Long, ChainContext>() }

    private fun createIdlChain(
        quasafenInstance: QuasaFenInstance,
        callContext: CallContext,
        path: String,
        headers: Map<String, String>
    ): Chain = object : Chain() {
        // Serializes the call parameters, forwards the request, then parses the response and
        // drives the callback before returning the downstream result.
        override suspend fun requestToResponse(task: Task, next: Interceptor): Result<HttpResponseBase> {
            // 1. 确保请求是 HttpRequest
            val currentRequest = task.request
            // Non-HTTP requests pass through with no callback, metrics or map cleanup.
            if (currentRequest !is HttpRequest) {
                return next.intercept(task, currentRequest)
            }

            // 2. 记录请求配置
            callContext.options?.onRequest(task.taskId, path, RequestConfig(path, headers, callContext.requester.parameters))

            // 3. 为请求体进行手动序列化，并将其设置到本次的 builder 中
            val requestBuilder = currentRequest.toBuilder()
            // The parameters are encoded by the call's connection options and sent as raw
            // octet-stream bytes.
            val requestBytes = callContext.connectionOptions.encode(callContext.requester.parameters)

            val httpBody = RequestBody.Bytes(
                "application/octet-stream;charset=UTF-8",
                requestBytes
            )
            // Replaces the bodiless placeholder method set in updateSession.
            requestBuilder.method(HttpRequest.Method.Post(httpBody))

            // 4. 执行请求，获取响应
            val result = runCatching {
                // Catches exceptions thrown by later chains, so a thrown error and a failed Result
                // are handled on separate paths.
                next.intercept(task, requestBuilder.build())
            }

            // The inner return leaves requestToResponse with the downstream Result unchanged, so
            // the code after this block runs only when intercept threw.
            result.onSuccess { responseResult ->
                return responseResult.onSuccess { chainResponse ->
                    val response = chainResponse as HttpResponse
                    // --- 响应解析与回调 ---
                    try {
                        // 5. 获取响应体字节，可空
                        val bodyBytes = response.bytes()

                        // Any status other than 200, or a missing body, becomes an ITException;
                        // for example status 503 with body "busy" gives ITException(503, "busy"),
                        // and with no body the status message is used.
                        if (response.statusCode != 200 || bodyBytes == null) {
                            val e = ITException(
                                response.statusCode,
                                String(bodyBytes ?: response.message.toByteArray(), Charsets.UTF_8)
                            )
                            failCallBack(callContext.callback, callContext.dispatcher, e)
                        } else {
                            // The cast to ITResponse runs only when options is set; a failed cast
                            // lands in the catch below like a decode error.
                            val data = callContext.connectionOptions.decode(bodyBytes, callContext.requester.returnType)
                            // 记录解析结果
                            callContext.options?.onResponse(task.taskId, callContext.requester.path, data as ITResponse<*>)
                            notifySuccess(callContext.callback, callContext.dispatcher, data)
                        }
                    } catch (e: Exception) {
                        // 捕获读取字节或解码过程中的异常
                        val exception = ITException(ITException.decodeException, "read and decode fail: ${e.message}")
                        failCallBack(callContext.callback, callContext.dispatcher, exception)
                    }

                    // Counted as a chain success even for non-200 statuses, because reportMetrics
                    // checks the status itself.
                    reportMetricsSafely(quasafenInstance, task, Result.success(chainResponse))
                    // 成功后从 map 中移除
                    callContext.callback = null
                    requestMap.remove(callContext.requestId)
                }.onFailure { e ->
                    reportMetricsSafely(quasafenInstance, task, Result.failure(e))
                    // A failed Result from downstream is forwarded to the callback and returned
                    // unchanged.
                    failCallBack(callContext.callback, callContext.dispatcher, e)
                    callContext.callback = null
                    requestMap.remove(callContext.requestId)
                }
            }

            // --- 异常处理 ---
            val e = result.exceptionOrNull() ?: throw Exception("unknown exception")
            reportMetricsSafely(quasafenInstance, task, Result.failure(e))
            failCallBack(callContext.callback, callContext.dispatcher, e)
            callContext.callback = null
            requestMap.remove(callContext.requestId)
            // Rethrown after the callback, metrics and map cleanup so outer chains still see the
            // error.
            throw e
        }

        // Swallows reporting errors so metrics can never change the response or the callback
        // outcome.
        private fun reportMetricsSafely(
            quasafenInstance: QuasaFenInstance,
            task: Task,
            result: Result<Any>
        ) {
            try {
                reportMetrics(quasafenInstance, task, result)
            } catch (e: Exception) {
                QuasaFenLogger.logError(TAG, "reportMetricsWithTryCatch() e=${e.stackTraceToString()}")
                StatsReporter.reportSdkError("idl", "reportMetricsWithTryCatch", "${e.message}\n${e.stackTraceToString()}")
            }
        }

        private fun reportMetrics(
            quasafenInstance: QuasaFenInstance,
            task: Task,
            result: Result<Any>
        ) {
            // Reporting stops only when the policy value is explicitly false; a missing value
            // still reports.
            val metricsEnable = quasafenInstance.policyValue<Boolean>("metrics", "enable")
            if (metricsEnable == false) return
            val params = mutableMapOf<String, Any?>()
            params["transactionId"] = task.taskId
            val url = task.request.url
            // An unparsable URL leaves scheme, domain and path null while url still holds the raw
            // string.
            val (scheme, domain, path) = try {
                val uri = URI(url)
                Triple<String?, String?, String?>(uri.scheme, uri.host, uri.path)
            } catch (_: Exception) {
                Triple<String?, String?, String?>(null, null, null)
            }
            params["url"] = url
            params["scheme"] = scheme
            params["domain"] = domain
            params["path"] = path
            params["ip"] = task.ip
            params["queueCost"] = task.context.queueCost
            params["dnsCost"] = task.context.dnsCost
            params["connCost"] = task.context.connCost
            params["sslCost"] = task.context.sslCost
            params["sendCost"] = task.context.sendCost
            params["waitCost"] = task.context.waitCost
            params["responseCost"] = task.context.responseCost
            params["callCost"] = task.context.callCost
            params["stage"] = task.stage.value
            params["isReuse"] = task.context.isReuse

            // Null when the chain failed or the value is not an HttpResponse, which makes the
            // status fields null or 0 below.
            val response = result.getOrNull() as? HttpResponse

            params["callStatus"] = response?.statusCode

            params["sendSize"] = task.context.sendSize
            params["recvSize"] = task.context.recvSize

            params["retry"] = task.getRetryTime() //重试记录
            params["method"] = (task.request as? HttpRequest)?.method?.value //请求方式
            params["encryptStatus"] = (task.request as? HttpRequest)?.getEncryptAlgoType() //加密状态
            params["requestType"] = "IDL"
            params["netChannel"] = task.netChannel

            // Tenant identity and priority queue info
            val identity = task.identityOf()
            params["tenantAppId"] = identity?.appId
            params["queueLabels"] = task.context.queueLabels.joinToString(",")
            // Stored as 1 or 0 rather than a boolean.
            params["isForeground"] = if (task.context.isForeground) 1 else 0

            // First error for retry tasks
            val firstError = task.context.firstError
            // The first error is recorded only for tasks that were retried at least once.
            if (task.getRetryTime() > 0 && firstError != null) {
                params["firstErrDomain"] = firstError.javaClass.name
                params["firstErrMsg"] = firstError.formatThrowableChain()
            }

            //请求成功不需要上报错误关键字
            val throwable = result.exceptionOrNull()
            // Error fields are added when an exception exists or the status is 400 or above.
            if (
                throwable != null
                || (response?.statusCode ?: 0) >= 400
            ) {
                // Headers are flattened as key=v1,v2; for each header, for example "a=1,2;b=3;".
                params["errRespHeader"] = response?.headers?.let { responseHeaders ->
                    val builder = StringBuilder()
                    for ((key, value) in responseHeaders) {
                        builder.append("$key=${value.joinToString(",")};")
                    }
                    builder.toString()
                }
                params["errDomain"] = throwable?.javaClass?.name
                // Cancellation and network-unavailable errors get fixed codes -6 and -5,
                // ITException keeps its own code, and anything else falls back to the HTTP status
                // or 0.
                params["errCode"] = when (throwable) {
                    is NetworkUnavailableException -> -6
                    is TaskCancelledException -> -5
                    is ITException -> throwable.code
                    null -> response?.statusCode ?: 0
                    else -> response?.statusCode ?: 0
                }
                params["errMsg"] = throwable?.formatThrowableChain() ?: response?.message
            }
            // Sent for each reported request, successful or not.
            StatsReporter.reportStatistic("EVENT_NET_HTTP_END", params)

            // Map Kotlin Throwables to canonical reportCode via shared mapper
            val reportCode = throwable?.let {
                NetworkErrorMapper.toErrorCode(it)
            } ?: response?.statusCode ?: 0

            BreadcrumbReporter.report(
                category = "network",
                type = "rome_idl_http",
                message = "IDL HTTP request ended",
                fields = mapOf(
                    "url" to params["url"],
                    "method" to params["method"],
                    "reportCode" to reportCode,
                )
            )

            // Wider than the check above: any status other than 200 triggers this event, so a 304
            // is sent here without errDomain or errBody.
            if (throwable != null || (response?.statusCode ?: 0) != 200) {
                try {
                    val errorParams = mutableMapOf<String, Any?>()
                    // Keys copied into the error event; keys absent from params add nothing
                    // useful.
                    val paramsRange = listOf<String>(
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
                        "path",
                        "hostApp",
                        "isForeground"
                    )
                    StatsReporter.copyMetrics(params, errorParams, paramsRange)
                    // Uses the mapped reportCode instead of the errCode computed for the statistic
                    // event.
                    errorParams["errCode"] = reportCode
                    errorParams["uniqueId"] = params["transactionId"]
                    //在响应了但是没有正确返回body或者没有收到response的情况下上报，上报body内容
                    if (response != null && response.statusCode >= 400) {
                        val bodyBytes = response.bytes()
                        if (bodyBytes != null && bodyBytes.isNotEmpty()) {
                            // 尝试将字节解码为 utf8 字符串
                            val bodyContent = bodyBytes.toString(Charsets.UTF_8)
                            errorParams["errBody"] = bodyContent.take(500)
                        } else {
                            errorParams["errBody"] = "Empty or null body"
                        }
                    } else if (throwable != null) {
                        // 如果在接收 Response 之前就发生了错误
                        errorParams["errBody"] = "Error before receiving response: ${throwable.message}"
                    }
                    StatsReporter.reportBreadcrumb("EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP", errorParams)
                } catch (e: Exception) {
                    QuasaFenLogger.logError(TAG, "reportEvent EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP error: ${e.stackTraceToString()}")
                }
            }
        }

    }

    /**
     * Throwables that are not Exceptions are wrapped in ITException with UNKNOW_EXCEPTION, and a
     * null error becomes "unknown exception"; a null callback only logs.
     */
    private fun failCallBack(
        callback: MethodCallback<*>?,
        dispatcher: Dispatcher?,
        e: Throwable?
    ) {
        QuasaFenLogger.logError(TAG, "failCallBack() e=${e?.message}")
        val exception = e as? Exception ?: ITException(ITException.UNKNOW_EXCEPTION, e?.message ?: "unknown exception")
        callback?.let {
            // 检查是否需要回调主线程
            if (dispatcher == Dispatcher.MAIN) {
                launch(Dispatchers.Main) {
                    it.onError(exception)
                }
            } else {
                it.onError(exception)
            }
        }
    }

    private fun notifySuccess(
        callback: MethodCallback<*>?,
        dispatcher: Dispatcher?,
        result: Any?
    ) {
        // The callback's type argument is erased, so the decoded value is passed as Any?.
        @Suppress("UNCHECKED_CAST")
        (callback as MethodCallback<Any?>?)?.let {
            if (dispatcher == Dispatcher.MAIN) {
                launch(Dispatchers.Main) {
                    it.onSuccess(result)
                }
            } else {
                it.onSuccess(result)
            }
        }
    }

    /**
     * A new encryption chain is built per call, only when the call's algorithm is not NONE.
     */
    private fun getMushroomChain(quasafenInstance: QuasaFenInstance, callContext: CallContext): Chain? {

        if (callContext.encryptAlgo != EncryptAlgoType.NONE) {
            return MushroomChain(quasafenInstance.getMushRoom(), callContext.encryptAlgo)
        }
        return null
    }

    /**
     * Only websocket calls get the traffic chain, and one instance is shared by all of them.
     */
    private fun getTrafficsChain(callContext: CallContext): Chain? {

        if (callContext.protocol == TransferProtocol.WEBSOCKET) {
            return trafficsChain ?: TrafficsChain("QuasaFen-IDL-Websocket").also { trafficsChain = it }
        }
        return null
    }

    /**
     * The module, retry handler and formatter are set on every request's builder even though the
     * chain itself is cached.
     */
    private fun getUrlCenterChain(quasafenInstance: QuasaFenInstance, builder: HttpRequest.Builder, retryUrlFormatter: PathUrlFormatter): Chain {
        builder.setUrlModule(UrlCenter.Module.REQ_RESP)
        builder.setRetryHandler(UrlRetryHandler())
        builder.setUrlIteratorFormatter(retryUrlFormatter)
        return urlCenterChain ?: UrlCenterChain(quasafenInstance.getUrlCenter()).also { urlCenterChain = it }
    }

    /**
     * One network status chain is shared by all requests.
     */
    private fun getNetworkChain(): Chain {
        return networkChain ?: NetworkUnavailableChain().also { networkChain = it }
    }

    /**
     * Turns the URL center's candidate base URLs into retry targets for one call's path.
     */
    private class PathUrlFormatter(
        private val callContext: CallContext,
        private val path: String
    ) : UrlFormatter {
        override fun format(urls: List<String>): List<UrlFormatter.RetryUrl> {
            QuasaFenLogger.logDebug(TAG, "urlIteratorFormatter original urls=$urls")
            // The candidates are merged with the call's endpoint and protocol before selection.
            val mergedUrls = DispatchPolicyManager.mergeUrls(
                callContext.endpoint ?: "",
                callContext.protocol,
                urls
            )
            // Keeps at most three merged bases; for example base "b" and path "p" give
            // RetryUrl("b/p", "b"), and a fourth or fifth base is dropped.
            return mergedUrls.take(3).map { UrlFormatter.RetryUrl("$it/$path", it) }.also {
                QuasaFenLogger.logDebug(TAG, "urlIteratorFormatter urls=$it")
            }
        }
    }
}
