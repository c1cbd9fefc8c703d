package com.zentezo.component.quasafen.dispatch.strategy.retry

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import dispatch.DispatchResponse.RetryInfo.UrlRetryResult
import java.io.IOException
import protocol.ExternalRequest
import protocol.setAuthority
import transport.ChainContext

class UrlRetryHandler(
    val retryAfterSending: Boolean = false,
    val retryUrls: List<UrlRetryResult>? = null,
) : RetryRequestChain.RetryHandler {

    /**
     * Null, so retries are bounded only by the URL list and by shouldRetry returning null.
     */
    override var maxRetries: Int? = null

    override suspend fun shouldRetry(task: Task, error: Throwable, stage: Task.Stage, attempt: Int): ChainContext? {
        if (stage.value >= Task.Stage.Sending.value && !retryAfterSending) return null
        if (error !is IOException) return null
        // Explicit retryUrls take precedence over the task's list. Attempt 0 picks index 1, and
        // running past the end stops retrying.
        val retryUrl = (retryUrls ?: task.getRetryUrls())?.getOrNull(attempt + 1) ?: return null
        // Request types other than HttpRequest and ExternalRequest are not retried.
        return when (val req = task.request) {
            is HttpRequest -> req.newBuilder().apply {
                url(retryUrl.url)
                setAuthority(retryUrl.authority)
            }.build()
            is ExternalRequest -> {
                req.newBuilder()
                    .url(retryUrl.url)
                    .build()
            }
            else -> null
        }
    }
}
