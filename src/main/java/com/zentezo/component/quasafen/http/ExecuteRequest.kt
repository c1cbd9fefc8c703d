/*
 * Executes a request through the shared dispatcher and converts the response with toResult,
 * passing this handler rather than null.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

/**
 * 真正执行 request 的，通过 dispatcher.
 */
internal suspend fun RequestHandler.execute(request: HttpRequest): kotlin.Result<Any> {
    val response = RequestHandler.getDispatcher().execute(request)
    return RequestHandler.toResult(this, response)
}
