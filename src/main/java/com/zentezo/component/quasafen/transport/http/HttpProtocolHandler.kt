/*
 * Runs an HttpRequest task over OkHttp as a suspending call. execute() builds and enqueues an
 * OkHttp Call, TaskCallback reports the outcome, and resume() hands the result to the waiting
 * coroutine. The Call and the continuation are stored as extras on the Task. One lock guards them,
 * so execute(), cancel() and the callback never resume the coroutine twice. A cancel() that
 * arrives before the Call exists only flags the task, and execute() checks that flag.
 */
package com.zentezo.component.quasafen.transport.http

import android.net.Uri
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.cancelled
import com.zentezo.component.quasafen.transport.netChannel
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.OkHttpClientHolder
import okhttp3.Call
import app.timing2.WebsocketTransport
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

internal class HttpProtocolHandler : WebsocketTransport {
    private val lock = ReentrantLock()

    /**
     * Failures reach the caller as a failed Result value, not as a thrown exception, because
     * resume() wraps every outcome in Result.success.
     */
    override suspend fun execute(task: Task): Result<HttpResponseBase> = suspendCancellableCoroutine { continuation ->
        task.netChannel = "okhttp"
        lock.withLock {
            // The continuation is stored before the cancelled check so that resume() can find it;
            // otherwise the early failure would never reach the caller.
            task.continuation = continuation
            if (task.cancelled) {
                QuasaFenLogger.logDebug(TAG, "task: $task cancelled")
                resume(task, Result.failure(TaskCancelledException()))
                return@suspendCancellableCoroutine
            }
            // A non-null validTimeInterval, in milliseconds, sets the connect, read and write
            // timeouts on a derived client. newBuilder() shares the holder client's connection
            // pool and dispatcher.
            val timeout = task.request.validTimeInterval
            val client = if (timeout == null) {
                OkHttpClientHolder.client
            } else {
                OkHttpClientHolder.client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build()
            }
            // A request that cannot be converted, such as a non-HttpRequest cast or a malformed
            // URL, fails the task at once instead of leaving the coroutine waiting.
            val call = try {
                client.newCall((task.request as HttpRequest).toOkHttpRequest(task))
            } catch (e: Exception) {
                QuasaFenLogger.logDebug(TAG, "task: $task failed, error: $e")
                resume(task, Result.failure(e))
                return@suspendCancellableCoroutine
            }
            task.call = call

            // Cancelling the coroutine also stops the network Call.
            continuation.invokeOnCancellation {
                QuasaFenLogger.logDebug(TAG, "cancelling task: $task")
                call.cancel()
            }
            QuasaFenLogger.logDebug(TAG, "loading task: $task")
            call.enqueue(TaskCallback(task, this))
        }
    }

    override fun cancel(task: Task) {
        lock.withLock {
            // When a Call exists, cancel() resumes with TaskCancelledException before it cancels
            // the Call. The IOException that onFailure then delivers finds no continuation and is
            // dropped.
            val call = task.call
            if (call != null) {
                QuasaFenLogger.logDebug(TAG, "cancelling task: $task")
                resume(task, Result.failure(TaskCancelledException()))
                call.cancel()
            } else {
                QuasaFenLogger.logDebug(TAG, "cancelling task: $task failed, call is null")
                // Without a Call the task is only flagged, and a later execute() sees the flag and
                // fails at once.
                task.cancelled = true
            }
        }
    }

    /**
     * Only HttpRequest tasks whose URL scheme is lower-case http or https are handled. A URL that
     * fails to parse counts as not handled.
     */
    override fun isActive(task: Task): Boolean {
        val uri = try {
            Uri.parse(task.request.url)
        } catch (exception: Exception) {
            return false
        }
        return task.request is HttpRequest && (uri.scheme == "http" || uri.scheme == "https")
    }

    private var Task.call: Call?
        get() {
            return this.getExtra(TAG_OKHTTP_CALL) as Call?
        }
        set(value) {
            this.putExtra(TAG_OKHTTP_CALL, value)
        }

    private var Task.continuation: CancellableContinuation<Result<HttpResponseBase>>?
        get() {
            return this.getExtra(TAG_HTTP_WS_CANCELLABLE_COROUTINE) as CancellableContinuation<Result<HttpResponseBase>>?
        }
        set(value) {
            this.putExtra(TAG_HTTP_WS_CANCELLABLE_COROUTINE, value)
        }

    // Resumes the waiting coroutine once; later calls find no continuation and do nothing.
    internal fun resume(task: Task, result: Result<HttpResponseBase>) {
        // The lock is reentrant, so resume() can be called from inside execute() or cancel() while
        // they hold it without deadlocking.
        lock.withLock {
            task.continuation?.resumeWith(Result.success(result)) ?: return
            task.continuation = null
        }
    }

    companion object {
        private const val TAG = "HttpProtocolHandler"
        private const val TAG_OKHTTP_CALL = "okhttp_call"
        private const val TAG_HTTP_WS_CANCELLABLE_COROUTINE = "http_ws_cancellable_coroutine"
    }
}
