/*
 * Extension functions that convert between the websocket module's types and OkHttp's. One turns a
 * WebSocketRequest into an OkHttp Request. The other turns an OkHttp Response into an
 * HttpResponse. Each one is wrapped in BlockTracer2 enter and exit calls with its own id.
 */
package com.zentezo.component.quasafen.transport.ws

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import websocket.WebSocketRequest
import okhttp3.Request
import okhttp3.Response

fun WebSocketRequest.toOkHttpRequest(): Request {
    BlockTracer2.enter(22085)
    // Only url is set, so the builder's defaults apply to everything else: a GET request with no
    // extra headers.
    val request = Request.Builder()
        .url(url)
        .build()
    BlockTracer2.exit(22085)
    return request
}

fun Response.toHttpResponse() : HttpResponse {
    BlockTracer2.enter(22086)
    // The body stream is handed over unread. With no body, contentLength becomes -1. It is also -1
    // when OkHttp cannot tell the length, so callers must not treat it as a byte count.
    val response = HttpResponse(
        statusCode = code,
        headers = headers.toMultimap(),
        body = body?.byteStream(),
        message = message,
        contentLength = body?.contentLength() ?: -1L,
        contentType = body?.contentType()?.toString(),
    )
    BlockTracer2.exit(22086)
    return response
}
