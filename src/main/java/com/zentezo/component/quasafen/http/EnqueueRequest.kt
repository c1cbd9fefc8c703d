/*
 * Sends the request through the helper's dispatcher, hands the parsed result to the callback, and
 * returns the unparsed dispatcher result.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

internal suspend fun HttpDispatchHelper.enqueueRequest(
    realRequest: HttpRequest,
    callback: (Result<Any?>) -> Unit
): Result<Any?> {
    val task = getDispatcher().enqueue(realRequest)
    callback(parseResponse(task))
    return task
}
