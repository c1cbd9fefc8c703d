package com.zentezo.component.quasafen.transport.http.ws

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse

/**
 * Subclassing keeps the Map<String, String> type arguments available to Gson at runtime.
 */
private class StringMapTypeToken : TypeToken<Map<String, String>>()

private val gson = Gson()

/**
 * The ws-over-http frames. A request goes out as one JSON text frame
 * {"seq", "method", "url", "headers", "body"}; its reply carries the same "seq" with "code",
 * "headers" and "body". A frame that is not such an object has no sequence, so it matches no task.
 */
internal fun HttpRequest.invokeHttpWsGenerateSendData(request: HttpRequest, sequence: Long): String {
    val frame = JsonObject()
    frame.addProperty("seq", sequence)
    frame.addProperty("method", request.method.value)
    frame.addProperty("url", request.url)
    frame.add("headers", gson.toJsonTree(request.headers.filterValues { it != null }))
    frame.addProperty("body", request.bodyBytes()?.toString(Charsets.UTF_8))
    return frame.toString()
}

internal fun HttpRequest.invokeHttpWsGetRecSeq(data: String): Long? {
    return try {
        JsonParser.parseString(data).asJsonObject.get("seq")?.asLong
    } catch (e: Exception) {
        null
    }
}

internal fun HttpRequest.invokeHttpWsOnResponse(data: String): HttpResponse {
    val frame = JsonParser.parseString(data).asJsonObject
    val headers: Map<String, String> = frame.get("headers")?.let {
        gson.fromJson(it, StringMapTypeToken().type)
    } ?: emptyMap()
    val body = frame.get("body")?.takeUnless { it.isJsonNull }?.asString?.toByteArray()
    return HttpResponse(
        statusCode = frame.get("code")?.asInt ?: 200,
        message = "",
        headers = headers.mapValues { listOf(it.value) },
        body = body?.inputStream(),
        contentLength = body?.size?.toLong() ?: 0L,
        contentType = headers["Content-Type"],
    )
}
