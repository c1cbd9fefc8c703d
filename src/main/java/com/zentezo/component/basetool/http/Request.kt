/*
 * A builder for one HTTP call: each setter stores a value and returns the same Request so calls
 * can chain, and the getters pass those values to the client. Headers merge across calls, and an
 * empty header map reads back as null.
 */
package com.zentezo.component.basetool.http

class Request {
    private var mUrl: String? = null

    private var mMethod: String? = null

    private val mHeader = hashMapOf<String, String>()

    private var mBody: IBody<*>? = null

    /**
     * In milliseconds; stays 0 unless timeout is called.
     */
    private var mTimeout: Long = 0

    fun url(url: String): Request {
        this.mUrl = url
        return this
    }

    fun header(header: HashMap<String, String>): Request {
        // Entries are copied, so later changes to the passed map don't reach this request; for a
        // repeated key the last value wins.
        for (entry in header) {
            mHeader[entry.key] = entry.value
        }
        return this
    }

    fun method(method: String): Request {
        this.mMethod = method
        return this
    }

    fun body(body: IBody<*>): Request {
        this.mBody = body
        return this
    }

    val header: HashMap<String, String>?
        get() = if (mHeader.isNullOrEmpty()) null else mHeader

    fun getUrl(): String? {
        return this.mUrl
    }

    fun getMethod(): String? {
        return this.mMethod
    }

    fun getBody() :IBody<*>? {
        return this.mBody
    }

    fun getTimeout() :Long {
        return this.mTimeout
    }

    fun timeout(timeout: Long): Request {
        this.mTimeout = timeout
        return this
    }

}
