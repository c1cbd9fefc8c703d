/*
 * Converts between this module's HTTP types and OkHttp's. An HttpRequest becomes an OkHttp Request
 * tagged with its Task, each RequestBody variant becomes an OkHttp RequestBody, and a Response
 * becomes an HttpResponse whose body stream is built together with that Response.
 */
package com.zentezo.component.quasafen.transport.http

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody as HttpBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink

private fun toMediaTypeOrNull(contentType: String?) = contentType?.toMediaTypeOrNull()

fun Response.toHttpResponse(): HttpResponse {
    val body = this.body
    return HttpResponse(
        statusCode = this.code,
        message = this.message,
        headers = this.headers.toMultimap(),
        body = body?.let {
            OkHttpInputStream(it.byteStream(), this)
        },
        contentLength = body?.contentLength() ?: -1,
        contentType = body?.contentType()?.toString()
    )
}

fun HttpRequest.toOkHttpRequest(task: Task): Request {
    val builder = Request.Builder().url(url)
    headers.forEach {
        val value = it.value
        // A header whose value is null is left out of the request.
        if (value != null) {
            builder.addHeader(it.key, value)
        }
    }
    builder.method(
        method.value, method.body?.toRequestBody()
    )
    // Tagging with the Task class lets code that holds the Call find its Task again through
    // request.tag(Task::class.java).
    builder.tag(Task::class.java, task)
    return builder.build()
}

fun HttpBody.toRequestBody(): RequestBody = when (this) {
    is HttpBody.Text -> {
        RequestBody.create(toMediaTypeOrNull(mediaType), body)
    }
    is HttpBody.Bytes -> {
        // Only length bytes starting at offset are sent.
        RequestBody.create(toMediaTypeOrNull(mediaType), body, offset, length)
    }
    is HttpBody.CustomRequestBody -> {
        // The custom body takes its length and content from the HttpBody, writing into the sink
        // when OkHttp asks.
        object : RequestBody() {
            override fun contentLength() = this@toRequestBody.contentLength()

            override fun contentType() = toMediaTypeOrNull(mediaType)

            override fun writeTo(sink: BufferedSink) {
                // The whole body is first written into an in-memory Buffer and then copied to the
                // sink, so all of it is held in memory at one time.
                sink.writeAll(Buffer().also(this@toRequestBody.writeTo))
            }
        }
    }
}
