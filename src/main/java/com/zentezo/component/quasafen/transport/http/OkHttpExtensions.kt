package com.zentezo.component.quasafen.transport.http

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

/**
 * A null content type stays null, so no media type is set on the body.
 */
private fun toMediaTypeOrNull(contentType: String?) = contentType?.let { MediaType.e(it) }

fun Response.toHttpResponse(): HttpResponse {
    val body = this.body()
    return HttpResponse(
        code = this.code(),
        message = this.message(),
        headers = this.E().toMultimap(),
        body = body?.let {
            // The body stream is wrapped together with its Response and is not read here.
            OkHttpInputStream(it.byteStream(), this)
        },
        size = body?.contentLength() ?: -1,
        contentType = body?.contentType()?.toString()
    )
}

fun HttpRequest.toOkHttpRequest(task: Task): Request {
    val builder = Request.Builder().url(url)
    headers.forEach {
        val value = it.value
        // Headers with a null value are skipped.
        if (value != null) {
            builder.a(it.key, value)
        }
    }
    builder.method(
        this@toOkHttpRequest.body.method, this.body.body?.toRequestBody()
    )
    // The task is attached as a tag keyed by Task, so it can be retrieved from the Call.
    builder.tag(Task::class.java, task)
    return builder.build()
}

fun HttpBody.toRequestBody(): RequestBody = when (this) {
    is HttpBody.Bytes -> {
        RequestBody.create(
            toMediaTypeOrNull(
                contentType
            ), content
        )
    }
    is HttpBody.Partial -> {
        // Only byteCount bytes starting at offset are sent.
        RequestBody.create(
            toMediaTypeOrNull(
                contentType
            ), content, offset, byteCount
        )
    }
    is HttpBody.Stream -> {
        // The stream body takes its length and content from the HttpBody, writing into the sink
        // when OkHttp asks.
        object : RequestBody() {
            override fun contentLength() = length()

            override fun contentType() = toMediaTypeOrNull(contentType)

            override fun writeTo(sink: BufferedSink) {
                this@toRequestBody.writeTo(sink)
            }
        }
    }
}
