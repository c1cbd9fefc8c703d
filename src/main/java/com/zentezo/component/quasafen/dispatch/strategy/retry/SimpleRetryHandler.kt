/*
 * Retry policy that accepts only IOExceptions, by default only before the Sending stage, and waits
 * delayRetryTime(attempt) milliseconds before answering, even when it then declines.
 */
package com.zentezo.component.quasafen.dispatch.strategy.retry

import com.zentezo.component.quasafen.transport.interfaces.Task
import java.io.IOException
import kotlinx.coroutines.delay
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext

class SimpleRetryHandler(
    override val maxRetries: Int = 1,
    val retryAfterSending: Boolean = false,
    val delayRetryTime: (Int) -> Long = { 0 }
) : RetryRequestChain.RetryHandler {

    override suspend fun shouldRetry(task: Task, error: Throwable, stage: Task.Stage, attempt: Int): ChainContext? {
        if (stage.value >= Task.Stage.Sending.value && !retryAfterSending) return null
        if (error !is IOException) return null
        val retryDelayMillis = delayRetryTime(attempt)
        if (retryDelayMillis > 0) delay(retryDelayMillis)
        // With the default maxRetries of 1, attempt 0 yields a request and attempt 1 yields null;
        // after sending, the same request object is reused, otherwise a copy is returned.
        val req = if (attempt < maxRetries) {
            if (retryAfterSending) task.request else task.request.copy()
        } else null
        return req
    }
}
