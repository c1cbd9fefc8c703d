/*
 * Retry policy that moves each retry to the next entry of a URL list, taken from the constructor
 * or else from the task's extras, and rebuilds the HttpRequest with that entry's URL and
 * authority. Only IOExceptions qualify, and only before Sending unless retryAfterSending is set.
 */
package com.zentezo.component.quasafen.dispatch.strategy.retry

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import app.evsabex.UrlCenterChain.UrlFormatter.RetryUrl
import java.io.IOException
import authority.setAuthority
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext

class UrlRetryHandler(
    val retryAfterSending: Boolean = false,
    val retryUrls: List<RetryUrl>? = null,
) : RetryRequestChain.RetryHandler {

    override var maxRetries: Int? = null

    override suspend fun shouldRetry(task: Task, error: Throwable, stage: Task.Stage, attempt: Int): ChainContext? {
        if (stage.value >= Task.Stage.Sending.value && !retryAfterSending) return null
        if (error !is IOException) return null
        // Index attempt + 1 skips entry 0, so attempt 0 picks the second URL; with maxRetries
        // null, running out of entries is what ends retrying.
        val retryUrl = (retryUrls ?: task.getRetryUrls())?.getOrNull(attempt + 1) ?: return null
        // Request types other than HttpRequest are not retried.
        return when (val req = task.request) {
            is HttpRequest -> req.toBuilder().apply {
                url(retryUrl.url)
                setAuthority(retryUrl.authority)
            }.build()
            else -> null
        }
    }
}
