/*
 * Follows the same sequence as enqueueRealRequest: it executes through the shared dispatcher,
 * converts with toResult using no handler, invokes callback, and returns the raw response.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

/**
 * enqueueWithLifecycle 真实请求
 */
internal suspend fun enqueueWithLifecycleRealRequest(
    realRequest: HttpRequest,
    callback: (kotlin.Result<Any>)->Unit
): kotlin.Result<Any?> {
    val dispatcher = RequestHandler.getDispatcher()
    val response = dispatcher.execute(realRequest)
    val result = RequestHandler.toResult(null, response)
    callback(result)
    return response
}
