/*
 * Runs a request through RequestHandler's dispatcher, passes the result converted by toResult with
 * no handler to callback, then returns the dispatcher's raw response.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

/**
 * enqueue 真实请求
 */
internal suspend fun enqueueRealRequest(
    realRequest: HttpRequest,
    callback: (kotlin.Result<Any>) -> Unit
): kotlin.Result<Any?> {
    val dispatcher = RequestHandler.getDispatcher()
    val response = dispatcher.execute(realRequest)
    val result = RequestHandler.toResult(null, response)
    callback(result)
    return response
}
