/*
 * Runs the next interceptor as a coroutine in the task's scope and, when the request sets
 * validTimeInterval, races it against that timeout. The call's Deferred is stored on the task
 * under "callJob". On timeout, a delayed job calls cancelTaskBlock and cancels the call, while the
 * waiting side returns a TimeoutException failure. If the call finishes first, the delayed job is
 * cancelled.
 */
package com.zentezo.component.quasafen.dispatch.strategy.timeout

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TimeoutException
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class TimeoutChain(private val cancelTaskBlock: (Task) -> Any) : Chain() {

    override suspend fun requestToResponse(task: Task, nextChainHandler: Interceptor): Result<HttpResponseBase> {
        // Started in the task's scope rather than the caller's scope, so the call is stopped here
        // only by callJob.cancel().
        val callJob = task.scope.async(Dispatchers.IO) {
            nextChainHandler.intercept(task, task.request)
        }
        // The call is stored before any waiting starts, so the task holds it for as long as the
        // call runs.
        task.putExtra("callJob", callJob)
        return when (val timeout = task.request.validTimeInterval) {
            null -> {
                // With no timeout set, the result is awaited with no limit.
                callJob.await()
            }
            else -> {
                QuasaFenLogger.logDebug(
                    TAG,
                    "task ${task.taskId}, request ${task.request
                        .identifier}, timeout: $timeout"
                )
                // Cancels the task and the call once the timeout has passed
                val cancelJob = task.scope.async(Dispatchers.IO) {
                    delay(timeout)
                    QuasaFenLogger.logDebug(
                        TAG,
                        "task ${task.taskId}, request ${task.request
                            .identifier}, reach timeout $timeout"
                    )
                    cancelTaskBlock(task)
                    callJob.cancel()
                }
                // The wait and the delayed job use the same timeout value, so both give up at
                // about the same time.
                val result = withTimeoutOrNull(timeout) {
                    val r = callJob.await()
                    // This stops the delayed job from cancelling the task after the call has
                    // already finished.
                    cancelJob.cancel()
                    r
                }
                // Null here means the wait ran out; otherwise the call's own Result, success or
                // failure, is returned.
                if (result == null) Result.failure(TimeoutException()) else result
            }
        }
    }

    companion object {
        private const val TAG = "TimeoutChain"
    }
}
