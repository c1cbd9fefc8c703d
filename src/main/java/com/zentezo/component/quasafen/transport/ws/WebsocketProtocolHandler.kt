/*
 * Opens a WebSocket for a task through a per-request copy of the shared OkHttp client, then
 * returns a result pairing a shared flow of incoming messages with a sender for outgoing ones.
 * execute and cancel run under one lock, so a cancel either finds the stored socket and cancels
 * it, or sets the task's cancelled flag, which a later execute checks before connecting. OkHttp
 * callbacks are relayed onto the task's coroutine scope, where frames are emitted into the flow
 * and each event is forwarded to the request's optional listener. isActive picks tasks by request
 * type and URL scheme.
 */
package com.zentezo.component.quasafen.transport.ws

import android.net.Uri
import app.network.OkHttpClientHolder
import com.zentezo.component.quasafen.transport.cancelled
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import quasafen.report.QuasaFenLogger
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import app.timing2.WebsocketTransport
import websocket.WebSocketRequest as WebsocketRequest
import websocket.WebSocketResponse as WebsocketResult
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import websocket.WebSocket as ClientWebSocket

class WebsocketProtocolHandler : WebsocketTransport {

    /**
     * Makes the cancelled check, socket creation and storing the socket on the task a single step
     * as seen by cancel.
     */
    private val lock = ReentrantLock()

    override suspend fun execute(task: Task): Result<WebsocketResult> =
        suspendCancellableCoroutine { continuation ->
            lock.withLock {
                // A task cancelled before any socket existed ends here with a failure and never
                // connects.
                if (task.cancelled) {
                    QuasaFenLogger.logDebug(TAG, "task: $task cancelled")
                    val error = TaskCancelledException()
                    continuation.resume(Result.failure(error))
                    return@suspendCancellableCoroutine
                }
                // Any other request type throws ClassCastException here; isActive reports true
                // only for WebsocketRequest.
                val request = task.request as WebsocketRequest

                val builder = OkHttpClientHolder.client.newBuilder()
                // Only a positive duration sets a ping interval, so 30000 sends a ping every 30
                // seconds; null, zero or negative keep the shared client's setting.
                request.durationMillis?.let {
                    if (it > 0) {
                        builder.pingInterval(it.toLong(), TimeUnit.MILLISECONDS)
                    }
                }
                val okHttpClient = builder.build()
                // With no replay and no buffer, emit suspends until every current collector takes
                // the value, and values emitted while nobody collects are dropped.
                val messageFlow = MutableSharedFlow<String>()
                // The caller gets the flow before the socket opens, so it can start collecting
                // before the first message arrives.
                request.messageFlowCallback?.invoke(messageFlow)
                val listener = request.listener

                // Wrapper passed to the listener callbacks, created on the first event if not yet set
                var clientListener: ClientWebSocket? = null

                val websocketListener = object : WebSocketListener() {

                    // Synchronized on the listener object so that concurrent callbacks create at
                    // most one sender wrapper.
                    @Synchronized
                    private fun WebSocket.getListener(): ClientWebSocket {
                        val localListener = clientListener
                        if (localListener == null) {
                            val newListener = OkhttpWebSocketSender(this)
                            clientListener = newListener
                            return newListener
                        }
                        return localListener
                    }

                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        QuasaFenLogger.logDebug(TAG, "task: $task onOpen")
                        // Each event is launched as its own coroutine, so handlers run off
                        // OkHttp's thread and their relative order depends on the scope's
                        // dispatcher.
                        task.scope.launch {
                            listener?.onOpen(webSocket.getListener(), response.toHttpResponse())
                        }
                    }

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        QuasaFenLogger.logDebug(TAG, "task: $task onMessage: $text")
                        task.scope.launch {
                            messageFlow.emit(text)
                            listener?.onMessage(webSocket.getListener(), text)
                        }
                    }

                    // Binary frames are decoded as UTF-8 for the log and the flow, while the
                    // listener still receives the raw bytes.
                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        QuasaFenLogger.logDebug(
                            TAG, "task: $task onMessage: ${
                                bytes.string(
                                    Charsets.UTF_8
                                )
                            }"
                        )
                        task.scope.launch {
                            messageFlow.emit(bytes.string(Charsets.UTF_8))
                            listener?.onMessage(webSocket.getListener(), bytes)
                        }
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        QuasaFenLogger.logDebug(TAG, "task: $task onClosing")
                        task.scope.launch {
                            listener?.onClosing(webSocket.getListener(), code, reason)
                        }
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        QuasaFenLogger.logDebug(TAG, "task: $task onClosed")
                        task.scope.launch {
                            listener?.onClosed(webSocket.getListener(), code, reason)
                        }
                    }

                    override fun onFailure(
                        webSocket: WebSocket,
                        t: Throwable,
                        response: Response?
                    ) {
                        // peekBody reads the body without consuming it, so the response passed on
                        // to the listener below keeps its body.
                        QuasaFenLogger.logWarnWithCause(
                            TAG,
                            "task: $task onFailure, response: ${response?.takeIf { it.body != null }?.peekBody(Long.MAX_VALUE)?.string()}",
                            t
                        )
                        task.scope.launch {
                            listener?.onFailure(webSocket.getListener(), t, response?.toHttpResponse())
                        }
                    }
                }

                // newWebSocket connects asynchronously; an exception while building the request
                // resumes with that failure instead.
                val call = try {
                    okHttpClient.newWebSocket(request.toOkHttpRequest(), websocketListener)
                } catch (e: Exception) {
                    QuasaFenLogger.logDebug(TAG, "task: $task failed, error: $e")
                    continuation.resume(Result.failure(e))
                    return@suspendCancellableCoroutine
                }
                // Storing the socket lets a later cancel reach it under the same lock.
                task.setCall(call)
                clientListener = OkhttpWebSocketSender(call)

                // The result's sender is a separate wrapper over the same socket.
                val result = WebsocketResult(messageFlow, OkhttpWebSocketSender(call))
                // If the coroutine was cancelled meanwhile, the socket is cancelled so it does not
                // stay open with nobody holding the result.
                if (continuation.isActive) {
                    continuation.resume(Result.success(result))
                } else {
                    call.cancel()
                    continuation.resume(Result.failure(TaskCancelledException()))
                }
            }
        }

    /**
     * Cancels a stored socket, or else marks the task so a later execute fails at its cancelled
     * check.
     */
    override fun cancel(task: Task) {
        lock.withLock {
            val call = task.getCall()
            if (call != null) {
                QuasaFenLogger.logDebug(
                    TAG,
                    "cancelling task: $task"
                )
                call.cancel()
            } else {
                QuasaFenLogger.logDebug(
                    TAG,
                    "cancelling task: $task failed, call is null"
                )
                task.cancelled = true
            }
        }
    }

    override fun isActive(task: Task): Boolean {
        val isSupportedScheme = try {
            val uri = Uri.parse(task.request.url)
            task.request is WebsocketRequest &&
                    (uri.scheme == "ws" || uri.scheme == "wss")
        } catch (e: Exception) {
            false
        }
        return isSupportedScheme
    }

    /**
     * Null until execute has stored a socket under OKHTTP_CALL.
     */
    private fun Task.getCall(): WebSocket? {
        return this.getExtra(OKHTTP_CALL) as WebSocket?
    }

    private fun Task.setCall(call: WebSocket) {
        this.putExtra(OKHTTP_CALL, call)
    }

    companion object {
        private const val TAG = "WebsocketProtocolHandler"
        /**
         * Key under which the socket is kept in the task's extras.
         */
        private const val OKHTTP_CALL = "okhttp_call"
    }
}
