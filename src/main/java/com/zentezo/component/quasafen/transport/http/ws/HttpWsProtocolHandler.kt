/*
 * Routes ws and wss HTTP tasks onto shared HttpWsConnection objects held in a copy-on-write list,
 * keeping one live connection per custom authority. Both execute and observe look up a connection
 * whose stage is still below CLOSING, or create one. Each new connection gets a coroutine on the
 * handler's scope that removes it from the list once its state flow reaches CLOSING or later. A
 * Mutex orders the cancelled check in execute against cancel, which sets that flag under the same
 * lock.
 */
package com.zentezo.component.quasafen.transport.http.ws

import android.net.Uri
import authority.getCustomAuthority
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.base.exception.QuasaFenException
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import com.zentezo.component.quasafen.transport.cancelled
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import com.zentezo.component.quasafen.transport.netChannel
import dispatcher.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import quasafen.report.QuasaFenLogger
import app.timing2.WebsocketTransport
import websocket.WebsocketStateInfo

class HttpWsProtocolHandler : WebsocketTransport {
    companion object {
        private const val TAG = "HttpWsProtocolHandler"
    }

    private val mutex = Mutex()
    private val connections = CopyOnWriteArrayList<HttpWsConnection>()

    /**
     * SupervisorJob keeps one failing cleanup coroutine from cancelling the others launched on
     * this scope.
     */
    private val scope = CoroutineScope(DispatcherProvider.io() + SupervisorJob())

    /**
     * Returns a failure for a cancelled task or an empty custom authority. Otherwise it hands the
     * task to a reused or new connection, firing dns and connect start events only for a new one.
     */
    override suspend fun execute(task: Task): Result<HttpResponseBase> {
        task.netChannel = "okhttp"
        // The flag is read under the same mutex that cancel holds while setting it, so the two
        // steps never interleave.
        mutex.withLock {
            if (task.cancelled) {
                QuasaFenLogger.logDebug(TAG, "task: $task cancelled")
                return Result.failure(TaskCancelledException())
            }
        }
        // This cast throws if the task carries a request that is not an HttpRequest.
        val request = task.request as HttpRequest
        val customAuthority = request.getCustomAuthority()
        if (customAuthority.isNullOrEmpty()) {
            QuasaFenLogger.logDebug(TAG, "customAuthority is empty")
            return Result.failure(QuasaFenException("customAuthority is empty"))
        }

        // Connections are keyed by the custom authority, not the request url, and only one before
        // CLOSING stage is reused.
        val connection =
            connections.find { it.url == customAuthority && it.state.value.state.stage < WebsocketState.CLOSING.stage }
        if (connection == null) {
            QuasaFenLogger.logDebug(TAG, "create new connection for task: $task")
            val newConnection = HttpWsConnection(customAuthority)
            connections.add(newConnection)
            task.eventListener.dnsStart(task, task.request.url)
            task.eventListener.connectStart(task, null, null)
            task.context.isReuse = false
            // Suspends until the state reaches CLOSING or later, then drops the connection so the
            // next execute for this authority builds a fresh one.
            scope.launch {
                newConnection.state.first { it.state.stage >= WebsocketState.CLOSING.stage }
                connections.remove(newConnection)
            }
            return newConnection.execute(task)
        } else {
            QuasaFenLogger.logDebug(TAG, "reuse connection for task: $task")
            task.context.isReuse = true
            return connection.execute(task)
        }
    }

    /**
     * The key falls back to request.url for a non-HttpRequest or a null authority. Unlike execute,
     * it takes the first match at any stage and returns null when none matches.
     */
    override fun openState(request: ChainContext): WebsocketState? {
        val key = (request as? HttpRequest)?.getCustomAuthority() ?: request.url
        val connection = connections.firstOrNull { it.url == key }
        return connection?.state?.value?.state
    }

    /**
     * Launched on the task's own scope so the call returns at once; setting the flag and
     * forwarding to the connection both happen under the mutex.
     */
    override fun cancel(task: Task) {
        QuasaFenLogger.logDebug(TAG, "cancelling ${task.request.url}")
        task.scope.launch {
            mutex.withLock {
                task.cancelled = true
                val key = (task.request as? HttpRequest)?.getCustomAuthority() ?: task.request.url
                val connection = connections.find { it.url == key }
                connection?.cancel(task)
            }
        }
    }

    override fun isActive(task: Task): Boolean {
        val uri = try {
            Uri.parse(task.request.url)
        } catch (e: Exception) {
            return false
        }
        return task.request is HttpRequest && (uri.scheme == "ws" || uri.scheme == "wss")
    }

    override fun observe(request: ChainContext): Flow<WebsocketStateInfo> {
        // A non-HttpRequest or a null custom authority throws IllegalArgumentException before any
        // connection is touched.
        require(request is HttpRequest) { "preconnect request must be HttpRequest" }
        val customAuthority = requireNotNull(request.getCustomAuthority())
        val connection = getOrCreateConnection(customAuthority)
        connection.preconnect()
        return connection.state
    }

    /**
     * Same lookup and removal watcher as execute, but without event listener calls or the isReuse
     * flag.
     */
    fun getOrCreateConnection(customAuthority: String): HttpWsConnection {
        connections.find { it.url == customAuthority && it.state.value.state.stage < WebsocketState.CLOSING.stage }
            ?.let { return it }
        val newConnection = HttpWsConnection(customAuthority)
        connections.add(newConnection)
        scope.launch {
            newConnection.state.first { it.state.stage >= WebsocketState.CLOSING.stage }
            connections.remove(newConnection)
        }
        return newConnection
    }

    /**
     * Removal happens under the mutex, while the wait for a zero counter runs outside it. If
     * sequenceCounter is null, nothing is disconnected.
     */
    internal fun disuse(url: String) {
        scope.launch {
            val connection = mutex.withLock {
                // Drop the connection and disconnect it once its counter falls to zero
                val connection = connections.find { it.url == url }
                connection?.let { connections.remove(connection) }
                connection
            }
            connection?.let { c ->
                c.sequenceCounter?.first { it == 0 }?.let { c.disconnect(null) }
            }
        }
    }
}
