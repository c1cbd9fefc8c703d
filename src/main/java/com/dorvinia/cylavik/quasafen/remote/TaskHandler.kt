/*
 * Runs task requests as HTTP POST calls through a shared dispatcher and reports metrics for each
 * finished call. send serialises the task, builds a request carrying its taskId and a chain list,
 * and runs it on the IO dispatcher. It then decodes the response back into the task and reports
 * the outcome through onTaskEnd. init must run first, because it sets the app id and the context
 * and URL-center chains that send requires. pendingCalls is shared with cancel, which finds
 * in-flight requests by taskId, while reportMetricsChain feeds reportHttpEnd after each call.
 */
package com.dorvinia.cylavik.quasafen.remote

import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import com.zentezo.component.quasafen.base.policyValue
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.dispatch.exception.NetworkUnavailableException
import com.zentezo.component.quasafen.dispatch.strategy.identity.QuasaFenContextChain
import com.zentezo.component.quasafen.dispatch.strategy.identity.identityOf
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.getEncryptAlgoType
import com.zentezo.component.quasafen.dispatch.strategy.retry.UrlRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.retry.RetryRequestChain
import com.zentezo.component.quasafen.dispatch.strategy.retry.getRetryTime
import com.zentezo.component.quasafen.dispatch.strategy.retry.setRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.status.NetworkUnavailableChain
import com.zentezo.component.quasafen.dispatch.strategy.timeout.TimeoutChain
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.getUrlCenter
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.netChannel
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.quasafen.lthrift.utils.TransportDispatch
import app.neterror.NetworkErrorMapper
import app.util2.formatThrowableChain
import io.reactivex.internal.schedulers.RxThreadFactory
import io.reactivex.schedulers.Schedulers
import quasafen.report.BreadcrumbReporter
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import app.timing2.ip
import app.evsabex.UrlCenterChain
import app.evsabex.setUrlIteratorFormatter
import app.evsabex.setUrlModule
import app.task.TaskCallback
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object TaskHandler{
    /**
     * Returns the object itself, so code using instance and code using the object directly share
     * the same state.
     */
    val instance: TaskHandler get() = this


    /**
     * Built on first access through the dispatcher getter, so the config is created only when
     * send, cancel or the timeout callback first needs it.
     */
    private val dispatcherLazy:Dispatcher by lazy { Dispatcher(RealCall.Config()) }

    /**
     * Requests in flight, searched by cancel through their "taskId" property; send adds each
     * before execute and removes it once a success or failure result arrives. The copy-on-write
     * list lets cancel coroutines read while send coroutines add and remove.
     */
    private val pendingCalls = CopyOnWriteArrayList<HttpRequest>()

    /**
     * Rx scheduler backed by a fixed pool of three threads created by the given thread factory.
     */
    val ioDispatcher = Schedulers.from(Executors.newFixedThreadPool(3, RxThreadFactory("quasafen-io")))

    /**
     * Empty until init; reportHttpEnd's caller and UrlFormatter read it to look up the instance
     * whose policies apply.
     */
    private var appId:String = ""

    /**
     * Null until init; send's requireNotNull then throws inside its coroutine, after send has
     * already returned true.
     */
    private var contextChain:QuasaFenContextChain?=null
    
    private var urlCenterChain:UrlCenterChain?=null

    /**
     * When the timeout chain fires, it cancels the task's original request through the same
     * dispatcher that cancel uses.
     */
    private val timeoutChain = TimeoutChain() {
        dispatcher.cancel(it.originalRequest)
    }

    /**
     * Calling init again replaces both chains for later sends, while requests already built keep
     * the chain objects they were given.
     */
    fun init(appId:String) {
        this.appId = appId
        contextChain = QuasaFenContextChain(
            QuasaFenIdentity(appId),
            QuasaFenInstance.getOrCreate(appId).findPolicyTowerBridge()
        )
        urlCenterChain = UrlCenterChain(QuasaFenInstance.getOrCreate(appId).getUrlCenter())
    }

    private val dispatcher:Dispatcher get() = dispatcherLazy

    /**
     * Lets super.requestToResponse produce the result, then reports it. A reporting failure is
     * logged and sent as an SDK error, but the call's result is returned unchanged.
     */
    private val reportMetricsChain = object :Chain(){
        override suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
            val proceed = super.requestToResponse(task, interceptor)
            try{
                reportHttpEnd(appId,task, proceed)
            }catch (e:Exception){
                QuasaFenLogger.logError(
                    "TaskHandler",
                    "reportMetricsChain error: " + e.stackTraceToString(),
                )
                StatsReporter.reportSdkError(
                    "compat",
                    "reportMetricsChain",
                    e.stackTraceToString(),
                )
            }
            return proceed
        }
    }
    /**
     * Returns at once, because the lookup runs in a coroutine. Only the first pending request with
     * a matching taskId is cancelled, and nothing happens if the request has already been removed
     * or not yet added.
     */
    fun cancel(taskWrapper: TaskCallback?) {
        TransportDispatch.scope.launch(Dispatchers.IO) {
            val httpRequest = pendingCalls.firstOrNull {
                it.properties["taskId"] == taskWrapper?.taskId
            }
            httpRequest?.let {
                dispatcher.cancel(it)
            }
        }
    }

    /**
     * Always returns true, because the outcome arrives later through onTaskEnd. (0, 0) means
     * success, (4, code) means a decoding problem, and (2, -1) means the request failed or could
     * not be serialised.
     */
    fun send(taskWrapper: TaskCallback):Boolean{
        QuasaFenLogger.logInfo("TaskHandler", "send taskWrapper=$taskWrapper, op=${taskWrapper.properties.getInt("op", 0)}")
        TransportDispatch.scope.launch(Dispatchers.IO) {
            // Defaults to -1 here but to 0 in the log lines. Without a cgiPath property, op 12
            // gives the path "/op/12".
            val op = taskWrapper.properties.getInt("op", -1)
            val cgi = taskWrapper.properties.getString("cgiPath",  "/op/$op")
            // When serialisation returns null the coroutine ends after calling onTaskEnd with the
            // failed-call codes, since send has already returned true.
            val reqBuf = taskWrapper.req2Buf(taskWrapper.taskId) ?: run {
                taskWrapper.onTaskEnd(taskWrapper.taskId, 2, -1)
                return@launch
            }
            // The url is left empty because the real addresses come from the REQ_RESP URL module
            // and the formatter, which appends cgi to each base.
            var call = HttpRequest.build{
                addHeader("version", "5")
                addHeader("x-flow-source", "QuasaFen-ShortLink-HTTP")
                method(HttpRequest.Method.Post(RequestBody.Bytes("application/octet-stream", reqBuf)))
                putProperty("taskId", taskWrapper.taskId)
                url("")
                setUrlModule(UrlCenter.Module.REQ_RESP)
                setRetryHandler(UrlRetryHandler())
                setUrlIteratorFormatter(newUrlFormatter(cgi))
                // One value, 60000 ms unless overridden, sets both the validity window and the
                // idle timeout.
                val timeout = taskWrapper.properties.getLong("timeout", 60000L)
                QuasaFenLogger.logDebug("TaskHandler","send timeout=$timeout")
                validTime(timeout, TimeUnit.MILLISECONDS)
                idleTimeout( timeout, TimeUnit.MILLISECONDS )
                // The chain order is context, metrics, timeout, URL center, retry, then
                // network-unavailable handling.
                chainsFrom {
                    listOf<Chain>(
                        requireNotNull(contextChain) { "url center chain is null, please call QuasaFenSvcProxy.init() first" },
                        reportMetricsChain,
                        timeoutChain,
                        requireNotNull(urlCenterChain) { "url center chain is null, please call QuasaFenSvcProxy.init() first" },
                        RetryRequestChain(),
                        NetworkUnavailableChain(),
                    )
                }
            }
            // Added before execute so that a cancel arriving during execution can find the
            // request.
            pendingCalls.add(call)
            val result = dispatcher.execute(call)

            if (result.isSuccess) {
                // A successful result is cast to HttpResponse; the body and status are read from
                // that type.
                val response = result.getOrThrow() as HttpResponse
                QuasaFenLogger.logInfo(
                    "TaskHandler",
                    "send taskWrapper=$taskWrapper, op=${taskWrapper.properties.getInt("op", 0)}, success, result = ${response.code}"
                )
                pendingCalls.remove(call)
                try {
                    // A null body makes requireNotNull throw, which the catch below reports as (4,
                    // HTTP status). Likewise, a buf2Resp return of 0 counts as success, and any
                    // other value is passed on as the error code.
                    val bodyBytes = requireNotNull(response.bytes())
                    val resp = taskWrapper.buf2Resp(taskWrapper.taskId, bodyBytes, 0, bodyBytes.size)
                    if (resp == 0) {
                        taskWrapper.onTaskEnd(taskWrapper.taskId, 0, 0)
                    } else {
                        taskWrapper.onTaskEnd(taskWrapper.taskId, 4, resp)
                    }
                } catch (e: Exception) {
                    taskWrapper.onTaskEnd(taskWrapper.taskId, 4, response.code)
                }
            }
            // A Result holds either a value or an exception, so only one of the two branches runs
            // for a call.
            val exception = result.exceptionOrNull()
            if (exception != null) {
                QuasaFenLogger.logError(
                    "TaskHandler",
                    "send taskWrapper=$taskWrapper, op=${taskWrapper.properties.getInt("op", 0)}, fail, result = ${exception.message}"
                )
                pendingCalls.remove(call)
                taskWrapper.onTaskEnd(taskWrapper.taskId, 2, -1)
            }
        }

        return true
    }

    private fun newUrlFormatter(cgiPath: String) = UrlFormatter(cgiPath)

    private fun reportHttpEnd(appId: String, task: Task, taskResult: Result<HttpResponseBase>) {
        // Reporting is skipped only when the policy value is explicitly false, so an unset (null)
        // value still reports.
        val metricsEnable = QuasaFenInstance.getOrCreate(appId).policyValue<Boolean>("metrics", "enable")
        if(metricsEnable == false){
            return
        }
        val parsed = try {
            val url = URI(task.request.url)
            Triple(url.scheme, url.host, url.path)
        } catch (e: Exception) {
            Triple<String?, String?, String?>(null, null, null)
        }
        val scheme = parsed.first
        val domain = parsed.second
        val path = parsed.third
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["transactionId"] = task.taskId
        params["url"] = task.request.url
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
        val response = taskResult.getOrNull() as? HttpResponse
        params["callStatus"] = response?.code
        params["sendSize"] = task.context.sendSize
        params["recvSize"] = task.context.recvSize
        params["retry"] = task.getRetryTime()

        params["method"] = (task.request as? HttpRequest)?.method?.value
        params["encryptStatus"] = (task.request as? HttpRequest)?.getEncryptAlgoType()
        params["requestType"] = "OP"
        params["netChannel"] = task.netChannel
        params["tenantAppId"] = task.identityOf()?.appId
        params["hostApp"] = task.identityOf()?.hostApp
        params["queueLabels"] = task.context.queueLabels.joinToString(",")
        // Sent as 1 or 0 rather than a boolean.
        params["isForeground"] = if (task.context.isForeground) 1 else 0

        val firstError = task.context.firstError
        // The first error is recorded only when the call was retried at least once, so it differs
        // from the final error.
        if (task.getRetryTime() > 0 && firstError != null) {
            params["firstErrDomain"] = firstError.javaClass.name
            params["firstErrMsg"] = firstError.formatThrowableChain()
        }
        val e = taskResult.exceptionOrNull()
        // Error fields are added for an exception or for a status of 400 or more. Headers are
        // flattened as "name=v1,v2;" for each entry.
        if (e != null || (response?.code ?: 0) >= 400) {
            var errRespHeader: String? = null
            val headers = response?.headers
            if (response != null && headers != null) {
                val sb = StringBuilder()
                for (entry in headers.entries) {
                    sb.append(entry.key).append("=").append(entry.value.joinToString(",")).append(";")
                }
                errRespHeader = sb.toString()
            }
            params["errRespHeader"] = errRespHeader
            params["errDomain"] = e?.javaClass?.name
            // The network-unavailable case maps to -6 and the cancelled case to -5. Any other
            // exception, and the no-exception case, use the HTTP status, or 0 if there is no
            // response.
            params["errCode"] = when (e) {
                is NetworkUnavailableException -> -6
                is TaskCancelledException -> -5
                null -> response?.code ?: 0
                else -> response?.code ?: 0
            }
            params["errMsg"] = e?.formatThrowableChain() ?: response?.message
        }
        StatsReporter.trackEvent("EVENT_NET_HTTP_END", params)
        // An exception is mapped by NetworkErrorMapper, a missing response gives 0, and otherwise
        // the HTTP status is used. This value, not the -5 or -6 above, goes into the breadcrumb
        // and the error event.
        val reportCode = when {
            e != null -> NetworkErrorMapper.toErrorCode(e)
            response == null -> 0
            else -> response.code
        }
        BreadcrumbReporter.report(
            "network",
            "rome_op_http",
            "OP HTTP request ended",
            mapOf(
                "url" to params["url"],
                "method" to params["method"],
                "reportCode" to reportCode,
            ),
        )
        // Fires for any status other than 200, including other 2xx and 3xx codes, as well as for
        // exceptions. Only the listed keys are copied, and failures here are only logged.
        if (e != null || (response?.code ?: 0) != 200) {
            try {
                val data: MutableMap<String, Any?> = LinkedHashMap()
                StatsReporter.copyMetrics(
                    params,
                    data,
                    listOf(
                        "tenantAppId", "errDomain", "errMsg", "stage", "domain", "ip", "callCost", "callStatus", "retry",
                        "encryptStatus", "requestType", "sendSize", "recvSize", "errRespHeader", "netChannel", "scheme", "url", "method",
                        "queueLabels", "firstErrDomain", "firstErrMsg", "path", "hostApp", "isForeground",
                    ),
                )
                data["errCode"] = reportCode
                data["uniqueId"] = params["transactionId"]

                // Bodies are attached only for statuses of 400 or more, cut to the first 500
                // characters after UTF-8 decoding.
                if (response != null && response.code >= 400) {
                    val responseBody: ByteArray? = response.bytes()
                    if (responseBody != null && responseBody.isNotEmpty()) {
                        val bodyStr = String(responseBody, Charsets.UTF_8).take(500)
                        data["errBody"] = bodyStr
                    } else {
                        data["errBody"] = "Empty or null body"
                    }
                }
                StatsReporter.reportBreadcrumb("EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP", data)
            } catch (ex: Exception) {
                QuasaFenLogger.logError(
                    "TaskHandler",
                    "reportEvent EVENT_INFRA_TEKI_APM_NET_ERROR_HTTP error: " + ex.stackTraceToString(),
                )
            }
        }
    }

    // Appends the CGI path to up to three http base urls taken from the default urls and the policy's short links
    class UrlFormatter(private val cgiPath: String) : UrlCenterChain.UrlFormatter {
        override fun format(urls: List<String>): List<UrlCenterChain.UrlFormatter.RetryUrl> {
            return urls.let { list ->
                val shortLinks = QuasaFenInstance.getOrCreate(TaskHandler.appId).findPolicyTowerBridge()
                    ?.getPolicy("shortLink", "shortLinkURLs") as? List<String> ?: emptyList()
                QuasaFenLogger.logDebug("TaskHandler", "urlIteratorFormatter env short links = $shortLinks")

                (list + shortLinks).filter { it.startsWith("http") }
            }.let { filtered ->
                filtered
                    .take(3)
                    .map { UrlCenterChain.UrlFormatter.RetryUrl("$it$cgiPath", it) }
                    .also { QuasaFenLogger.logDebug("TaskHandler", "urlIteratorFormatter $urls urls=$it") }
            }
        }
    }
}
