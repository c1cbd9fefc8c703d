/*
 * Follows the same flow as enqueueRequest: it enqueues on the dispatcher, passes the parsed result
 * to the callback, and returns the raw result.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

internal suspend fun HttpDispatchHelper.enqueueWithLifecycleRequest(
    realRequest: HttpRequest,
    callback: (Result<Any?>) -> Unit
): Result<Any?> {
    val task = getDispatcher().enqueue(realRequest)
    callback(parseResponse(task))
    return task
}
