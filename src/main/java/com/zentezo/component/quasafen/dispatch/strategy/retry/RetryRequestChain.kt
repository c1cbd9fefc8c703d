/*
 * Runs a request through an interceptor and, on failure, asks the request's retry handler for
 * replacement requests, running each until one succeeds, the handler returns null or maxRetries
 * retries are spent. Each attempt's elapsed time, or the request's retryDelay after an I/O
 * failure, is passed to reportAttempt, which forwards only small HTTP responses to the task's URL
 * selector. Retries overwrite task.request, append to task.context.tags and set the task's retry
 * count, so code running afterwards sees the last attempt.
 */
package com.zentezo.component.quasafen.dispatch.strategy.retry

import android.os.SystemClock
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import java.io.IOException
import android.net.Uri
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

class RetryRequestChain : Chain() {
    interface RetryHandler {
        val maxRetries: Int?

        /**
         * return request to retry, null means don't retry
         */
        suspend fun shouldRetry(task: Task, error: Throwable, stage: Task.Stage, attempt: Int): ChainContext?
    }

    override suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
        var costTime = SystemClock.elapsedRealtime()
        var result = interceptor.intercept(task, task.request)
        costTime = SystemClock.elapsedRealtime() - costTime
        if (result.isSuccess) {
            reportAttempt(task.request, task, result.getOrNull(), costTime)
            return result
        }

        // A failed Result always holds an exception, so the !! here cannot throw.
        val error = result.exceptionOrNull()!!
        if (error is IOException) {
            task.request.retryDelay?.let {
                costTime = it
            }
        }
        task.context.recordException(error)
        reportAttempt(task.request, task, result.getOrNull(), costTime)

        // Without a handler the first failure is returned unchanged.
        val retryHandler = task.request.getRetryHandler() ?: return result

        // Attempt 0 is asked before the loop and retry++ passes the old value; with maxRetries 2
        // the handler sees attempts 0 and 1, and at most two retries run (three calls in all).
        // With maxRetries 0 the handler is still asked once but nothing is retried.
        var retry = 1
        var req = retryHandler.shouldRetry(task, error, task.stage, 0)
        val maxRetries = retryHandler.maxRetries ?: Int.MAX_VALUE
        while (req != null && retry <= maxRetries) {
            val curUrl = task.request
            val tags = mutableListOf<String>()

            // A scheme change implies a URL change, so the added tag is empty, "RetryURLChanged",
            // or "RetryURLChanged-RetrySchemeChanged".
            if (curUrl.url != req.url) tags.add("RetryURLChanged")
            val curUri = Uri.parse(curUrl.url)
            if (curUri != null) {
                val curScheme = curUri.scheme
                val newScheme = Uri.parse(req.url)?.scheme
                if (curScheme != newScheme) tags.add("RetrySchemeChanged")
            }

            task.context.tags.add(tags.joinToString("-"))
            task.request = req
            task.setRetryTime(retry)

            costTime = SystemClock.elapsedRealtime()
            result = interceptor.intercept(task, task.request)
            costTime = SystemClock.elapsedRealtime() - costTime
            // Only I/O failures substitute the request's retryDelay for the measured time.
            if (result.exceptionOrNull() is IOException) {
                task.request.retryDelay?.let {
                    costTime = it
                }
            }
            reportAttempt(task.request, task, result.getOrNull(), costTime)
            if (result.isSuccess) {
                return result
            }

            if (retry < maxRetries) {
                val exception = result.exceptionOrNull()!!
                req = retryHandler.shouldRetry(task, exception, task.stage, retry++)
            } else {
                break
            }
        }
        return result
    }

    /**
     * Reports only when the attempt produced an HttpResponse under 10 KiB (10240 bytes), pairing
     * it with the first retry URL, or null if there is none.
     */
    fun reportAttempt(context: ChainContext, task: Task, response: HttpResponseBase?, pingTime: Long) {
        if (context is HttpRequest && response is HttpResponse && response.contentLength < (10 * 1024)) {
            val url = task.getRetryUrls()?.firstOrNull()
            task.getUrlCenter()?.reportResult(context, url, pingTime)
        }
    }
}
