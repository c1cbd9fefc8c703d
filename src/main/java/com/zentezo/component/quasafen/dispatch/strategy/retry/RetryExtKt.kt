package com.zentezo.component.quasafen.dispatch.strategy.retry

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext

/**
 * A delay the request asks to report for a failed attempt in place of the measured time.
 */
val ChainContext.retryDelay: Long?
    get() = properties["retry_delay"] as? Long

fun ChainContext.getRetryHandler(): RetryRequestChain.RetryHandler? {
    return properties["retry_handler"] as? RetryRequestChain.RetryHandler
}

/**
 * Zero before any retry; RetryRequestChain stores 1 for the first retry.
 */
fun Task.getRetryTime(): Int {
    return getExtra("retryTime") as Int? ?: 0
}

/**
 * Uses the key getRetryHandler reads; passing null stores null.
 */
fun HttpRequest.Builder.setRetryHandler(retryHandler: RetryRequestChain.RetryHandler?) {
    properties["retry_handler"] = retryHandler
}

fun Task.setRetryTime(retryTime: Int) {
    putExtra("retryTime", retryTime)
}
