/*
 * Reports traffic for each HTTP or WebSocket request passing through this chain as flow records
 * tagged with the constructor's source string. requestToResponse picks a handler by request type.
 * HTTP gets one send record before the call and one receive record after it. For WebSocket, the
 * listener and connection are wrapped to report sends, and incoming messages are collected in the
 * task's scope to report receives. When the metric class cannot be loaded, or a non-cancellation
 * error is thrown, the parent chain handles the request unchanged.
 */
package com.zentezo.component.quasafen.dispatch.strategy.traffics

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import android.net.Uri
import android.os.SystemClock
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.tekiapm.http.NetUtils
import com.zentezo.component.tekiapm.http.NetWorkMetric
import com.zentezo.component.tekiapm.http.okhttp.FlowInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import quasafen.report.QuasaFenLogger
import websocket.WebSocketRequest
import websocket.WebSocketResponse

class TrafficsChain(private val flowSource: String) : Chain() {

    companion object {
        /**
         * Shared by all instances; null means not yet probed, so the first constructed instance
         * sets it and later ones reuse the result.
         */
        private var metricsAvailable: Boolean? = null
    }

    init {
        if (metricsAvailable == null) {
            metricsAvailable = try {
                // Probe whether the metric API can be loaded
                NetWorkMetric.Companion
                true
            } catch (e: Throwable) {
                false
            }
        }
    }

    override suspend fun requestToResponse(task: Task, interceptorCalls: Interceptor): Result<HttpResponseBase> {
        // Both null and false bypass metrics; only an explicit true enables them.
        if (metricsAvailable != true) {
            return super.requestToResponse(task, interceptorCalls)
        }
        try {
            val request = task.request
            return when (request) {
                is HttpRequest -> {
                    parseHttp(task, request, interceptorCalls)
                }

                is WebSocketRequest -> {
                    parseWebsocket(task, request, interceptorCalls)
                }

                else -> {
                    super.requestToResponse(task, interceptorCalls)
                }
            }
        } catch (e: Throwable) {
            // Any failure other than cancellation is logged, and the request then goes through the
            // plain chain.
            if (e is CancellationException) throw e
            QuasaFenLogger.logError("TrafficsChain", e.message)
            return super.requestToResponse(task, interceptorCalls)
        }
    }

    private suspend fun parseHttp(task: Task, request: HttpRequest, interceptorCalls: Interceptor): Result<HttpResponseBase> {
        val uri = Uri.parse(request.url)
        val host = uri.host ?: ""
        val scheme = uri.scheme ?: ""
        val path = uri.path ?: ""
        // A request without a body reports a send size of 0.
        postNetworkFlow(flowSource, scheme, host, path, request.bodyBytes()?.size?.toLong() ?: 0L, 0)
        val response = interceptorCalls.intercept(task, request)
        (response.getOrNull() as? HttpResponse)?.let {
            // Posted only for a successful result that is an HttpResponse; contentLength is
            // narrowed to Int here and widened back to Long in the record.
            postNetworkFlow(flowSource, scheme, host, path, 0L, it.contentLength.toInt())
        }
        return response
    }

    private suspend fun parseWebsocket(task: Task, request: WebSocketRequest, interceptorCalls: Interceptor): Result<HttpResponseBase> {
        val uri = Uri.parse(request.url)
        val host = uri.host ?: ""
        val scheme = uri.scheme ?: ""
        val path = uri.path ?: ""
        // Only when a listener is set is the request rebuilt with a wrapper whose callback posts a
        // send record; otherwise the original request is sent as is.
        val sendRequest = request.listener?.let {
            val sendListener = TrafficsWebsocketListener(it) { send ->
                postNetworkFlow(flowSource, scheme, host, path, send.toLong(), 0)
            }
            val newBuilder = request.newBuilder()
            newBuilder.listener(sendListener)
            newBuilder.build()
        } ?: request

        val response = interceptorCalls.intercept(task, sendRequest)
        (response.getOrNull() as? WebSocketResponse)?.let {
            var receiveSize = 0
            // Collection runs in the task's scope, so returning the response is not blocked and
            // counting lasts until that scope or the flow ends.
            task.scope.launch {
                it.messages.collect { value ->
                    // pong frames are not counted as received traffic
                    if (!value.contains("pong")) {
                        // The size is the message's length, so "hello" reports 5.
                        receiveSize = value.length
                        postNetworkFlow(flowSource, scheme, host, path, 0L, receiveSize)
                    }
                }
            }
            // Only the wrapped connection and the original headers are set on the returned
            // response.
            val newBuilder = WebSocketResponse.Builder()
            newBuilder.websocketConn(
                TrafficsWebsocketConn(it.websocket) { send ->
                    postNetworkFlow(flowSource, scheme, host, path, send.toLong(), 0)
                },
            )
            newBuilder.headers(it.headers)
            return Result.success(newBuilder.build())
        }
        return response
    }

    private fun postNetworkFlow(
        source: String,
        scheme: String,
        host: String,
        path: String,
        sendSize: Long,
        receiveSize: Int,
    ) {
        QuasaFenLogger.logDebug(
            "TrafficsChain",
            "postNetworkFlow=$source,scheme=${scheme},host=${host},path=${path},sendSize=${sendSize},receiveSize=${receiveSize}",
        )
        // Posting failures are logged and swallowed so metrics cannot fail the request.
        try {
            NetWorkMetric.postFlowInfo(
                FlowInfo(
                    time = SystemClock.elapsedRealtime(),
                    networkType = NetUtils.getNetworkType(getAppContext()),
                    flow_source = source,
                    isForeground = isStateWatcherReady(),
                    scheme = scheme,
                    host = host,
                    path = path,
                    sendSize = sendSize,
                    receiveSize = receiveSize.toLong(),
                    count = 1,
                ),
            )
        } catch (e: Throwable) {
            QuasaFenLogger.logError("TrafficsChain", e.message)
        }
    }
}
