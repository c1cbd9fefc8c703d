/*
 * Runs a request through a chain of links that ends in this class, which hands the task to the
 * first WebsocketTransport reporting isActive for it. execute registers a Task, wraps the
 * request's chains and the tail chains in ChainWeaver links, appends itself and starts the first
 * link on Dispatchers.IO. failTask and completeTask store the task's final Result and drop it from
 * the shared tasks list, so cancel by identifier finds a task only while it is unfinished.
 */
package com.zentezo.component.quasafen.transport

import app.timing2.WebsocketTransport
import app.timing2.httpReporter
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.UnrecoverableException
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainLink
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainWeaver
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import dispatch.transportContext
import com.zentezo.component.quasafen.transport.interfaces.TransportException
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import java.util.concurrent.CopyOnWriteArrayList

internal class RealCall(
    val config: Config,
) : ChainLink {

    class Config {

        /**
         * createTask copies this function onto each new task, so reassigning it later reaches only
         * tasks created afterwards.
         */
        var httpReporter: (Task, Throwable?) -> Unit =
            { task, e ->
                QuasaFenLogger.logDebug(
                    "reporter",
                    "httpReporter: $task, $e"
                )
            }
    }

    companion object {
        private const val TAG = "RealCall"
    }

    /**
     * Copy-on-write lets cancel scan the list while other coroutines add or remove tasks.
     */
    private val tasks: MutableList<Task> = CopyOnWriteArrayList()

    private var next: ChainLink? = null

    /**
     * Loaded on first access, so the handler factory runs only once a call needs a handler.
     */
    private val proxies: List<WebsocketTransport> by lazy {
        ProtocolFactoryLoader().createHandlers()
    }

    override fun setNext(next: ChainLink?) {
        this.next = next
    }

    /**
     * Yields null when no tracked task has the request's identifier, otherwise Unit after
     * cancelling that task.
     */
    suspend fun cancel(request: ChainContext): Unit? = withContext(transportContext()) {
        tasks.firstOrNull { it.originalRequest.identifier == request.identifier }?.let {
            cancel(it)
        }
    }

    /**
     * With no active handler, nothing is cancelled and only onTaskEnded runs.
     */
    suspend fun cancel(task: Task): Unit = withContext(transportContext()) {
        proxies.firstOrNull { it.isActive(task) }?.cancel(task)
        onTaskEnded(task)
    }

    override suspend fun proceed(task: Task): Result<HttpResponseBase> {
        // callStart fires before the handler lookup, so a task that no handler accepts still gets
        // a start event before failing.
        task.eventListener.callStart(task)
        val handler = proxies.firstOrNull { it.isActive(task) }
        if (handler == null) {
            val exception = UnrecoverableException("no proxy can handle")
            return failTask(task, exception)
        }

        return withContext(transportContext()) {
            val result = handler.execute(task)
            QuasaFenLogger.logDebug(TAG, "proxy handle result: $result")
            if (result.isSuccess) {
                completeTask(task, result.getOrThrow())
            } else {
                // A failed Result always carries its exception, so the non-null assertion holds
                // here.
                failTask(task, result.exceptionOrNull()!!)
            }
        }
    }

    suspend fun createTask(request: ChainContext): Task {
        val task = Task(request)
        tasks.add(task)
        task.httpReporter = config.httpReporter
        return task
    }

    suspend fun execute(
        request: ChainContext,
        buildInTailChains: List<Chain>
    ): Result<HttpResponseBase> = withContext(transportContext()) {
        QuasaFenLogger.logDebug(TAG, "execute: $request")

        val task = createTask(request)
        val result = processCall(task, buildInTailChains)
        if (result.isSuccess) {
            // The response is stored on the task only on success; failures reach the caller only
            // through the returned Result.
            task.setResponse(result.getOrThrow())
        }
        QuasaFenLogger.logDebug(TAG, "execute success: ${result.isSuccess}")
        result
    }

    suspend fun getHttpWsConnectionState(request: ChainContext): WebsocketState? {
        // The task exists only to probe the handlers; finally removes it on both the null and the
        // handler path.
        val task = createTask(request)
        try {
            val handler = proxies.firstOrNull { it.isActive(task) } ?: return null
            return handler.openState(task.request)
        } finally {
            tasks.remove(task)
        }
    }

    suspend fun preconnectHttpWs(request: ChainContext): Flow<Any>? {
        val task = createTask(request)
        try {
            val handler = proxies.firstOrNull { it.isActive(task) } ?: return null
            return handler.observe(task.request)
        } finally {
            tasks.remove(task)
        }
    }

    private suspend fun processCall(
        task: Task,
        tailChains: List<Chain>
    ): Result<HttpResponseBase> {
        // A task may pass through here only once, since its state leaves Idle below and a second
        // attempt fails.
        if (task.state != Task.State.Idle) {
            return failTask(task, UnrecoverableException("task status is not idle"))
        }
        task.state = Task.State.Finished
        // Appending this class makes proceed the chain's last step. Example: two request chains
        // and one tail chain give four links, three weavers then this, and the last gets
        // setNext(null).
        val list: List<ChainLink> = (task.request.chains + tailChains).map { ChainWeaver(it) } +
            this
        // link each chain to the next one
        list.forEachIndexed { i, chainHandler ->
            chainHandler.setNext(list.getOrNull(i + 1))
        }
        return withContext(Dispatchers.IO) {
            list.first().proceed(task)
        }
    }

    private fun onTaskEnded(task: Task) {}

    private fun failTask(task: Task, e: Throwable): Result<HttpResponseBase> {
        task.state = Task.State.Data(Result.failure<HttpResponseBase>(e))
        tasks.remove(task)
        // Listeners hear callFailed only for TransportException; other errors are returned
        // silently.
        if (e is TransportException) {
            task.eventListener.callFailed(task, e)
        }
        return Result.failure(e)
    }

    private fun completeTask(task: Task, response: HttpResponseBase): Result<HttpResponseBase> {
        task.state = Task.State.Data(Result.success(response))
        tasks.remove(task)
        return Result.success(response)
    }
}
