/*
 * Holds a received HTTP status, headers and a one-shot body stream, and turns that stream into
 * bytes at most once. bytes() caches the result in a volatile field behind double-checked locking,
 * while readBody does the actual read. readBody always marks the response consumed and closes the
 * stream. close() releases the stream only if nothing has consumed it yet, and afterwards bytes()
 * returns the cached array or null. getBodyAsText moves the blocking read onto the IO dispatcher.
 */
package com.zentezo.component.quasafen.transport.interfaces.protocol.http

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.io.Closeable
import java.io.InputStream
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

class HttpResponse(
    val statusCode: Int,
    val message: String,
    val headers: Map<String, List<String>>?,
    var body: InputStream?,
    val contentLength: Long,
    val contentType: String?,
) : HttpResponseBase, Closeable {

    /**
     * Volatile so that the unlocked fast path in bytes() sees an array another thread wrote under
     * the lock.
     */
    @Volatile
    private var bodyBytes: ByteArray? = null
    private val lock = Any()
    /**
     * Set by readBody or close; this shared flag decides whether the stream may still be read or
     * closed.
     */
    private val consumed = AtomicBoolean(false)

    fun headerOrDefault(name: String, defaultValue: String): String {
        // Keys match only exactly as stored, and only the first value of a repeated header is
        // used. A missing map or name gives defaultValue.
        return headers?.get(name)?.firstOrNull() ?: defaultValue
    }

    val hasBody: Boolean get() = body != null

    val code: Int get() = statusCode

    /**
     * 获取指定 Header 的值
     */
    fun header(name: String): String? = headers?.get(name)?.firstOrNull()

    /**
     * 转换为 Builder 进行链式编辑
     */
    fun toBuilder(): Builder = Builder().apply {
        statusCode(this@HttpResponse.statusCode)
        message(this@HttpResponse.message)
        headers(this@HttpResponse.headers)
        // The same InputStream is handed over, so the built response and this one share a single
        // stream.
        body(this@HttpResponse.body)
        contentLength(this@HttpResponse.contentLength)
        contentType(this@HttpResponse.contentType)
    }

    fun readBody(): ByteArray? {
        return try {
            // Reads the stream to its end into memory; a read failure lands in the catch and
            // returns null.
            bodyBytes = body?.readBytes()
            bodyBytes
        } catch (e: Exception) {
            null
        } finally {
            // Runs after success and failure alike, so a failed read still counts as consumed and
            // a later bytes() returns null instead of retrying.
            consumed.set(true)
            try {
                body?.close()
            } catch (e: Exception) {}
            body = null
        }
    }

    fun bytes(): ByteArray? {
        return bodyBytes ?: synchronized(lock) {
            // Checked again under the lock, so when two threads race past the fast path, the
            // stream is read only once.
            bodyBytes ?: if (!consumed.get()) {
                readBody()
            } else null
        }
    }

    /**
     * 异步获取响应体内容
     */
    suspend fun getBodyAsText(charset: Charset = Charsets.UTF_8): String? {
        // runInterruptible lets coroutine cancellation interrupt the blocking read on
        // Dispatchers.IO; a null result stays null rather than becoming text.
        return runInterruptible(Dispatchers.IO) {
            bytes()
        }?.toString(charset)
    }

    override fun close() {
        // compareAndSet makes close a no-op after readBody or an earlier close.
        if (consumed.compareAndSet(false, true)) {
            try {
                body?.close()
            } catch (e: Exception) {}
        }
    }

    companion object {}

    class Builder {
        var statusCode: Int = 0
        var message: String = ""
        var headers: Map<String, List<String>>? = null
        var body: InputStream? = null
        var contentLength: Long = -1L
        var contentType: String? = null

        inline fun statusCode(statusCode: Int) = apply { this.statusCode = statusCode }
        inline fun message(message: String) = apply { this.message = message }
        inline fun headers(headers: Map<String, List<String>>?) = apply { this.headers = headers }
        inline fun body(body: InputStream?) = apply { this.body = body }
        /**
         * A null length is stored as -1, the same value as the default.
         */
        inline fun contentLength(contentLength: Long?) = apply { this.contentLength = contentLength ?: -1L }
        inline fun contentType(contentType: String?) = apply { this.contentType = contentType }

        fun build() = HttpResponse(statusCode, message, headers, body, contentLength, contentType)

        companion object {}
    }
}
