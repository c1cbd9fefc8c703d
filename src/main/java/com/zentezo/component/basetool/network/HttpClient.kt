/*
 * Adapts OkHttp to the IHttpClient interface through a blocking call and a callback-based call.
 * Both turn a Request into an OkHttp request through createOkHttpRequest and pick a client through
 * clientWithTimeout. They then fill a Response with the status code, message and body text, and
 * report failures as code -1 with the error text instead of throwing. Each runs its work in a
 * scope over the shared CoroutineUtils context on the IO dispatcher. The optional constructor
 * block adjusts a copy of the factory's 60-second client once, at construction.
 */
package com.zentezo.component.basetool.network

import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.http.IHttpClient
import com.zentezo.component.basetool.http.Request
import com.zentezo.component.basetool.http.Response
import com.zentezo.component.basetool.http.body.BytesBody
import com.zentezo.component.basetool.http.body.FileBody
import com.zentezo.component.basetool.http.body.JsonBody
import com.zentezo.component.basetool.http.body.StringBody
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody

/**
 * 网络请求(小部分封装)
 */
internal class HttpClient(block: ((OkHttpClient.Builder) -> Unit)? = null) : IHttpClient {
    private val TAG = "basetool_network.HttpClient"
    /**
     * Only compared against the request timeout; it must stay in step with the 60 passed to the
     * factory so that a 60000 ms request reuses the base client.
     */
    private var timeoutSeconds = 60// 默认  unit:second
    private var coroutineContext = CoroutineUtils.context
    /**
     * Without a block the factory client is used as is; with one, newBuilder copies its settings
     * so the block changes only this copy.
     */
    private var client = when (block) {
        null -> OkHttpClientFactory.newClient(60)
        else -> OkHttpClientFactory.newClient(60).newBuilder().apply(block).build()
    }

    /**
     * 构造 OKHttp Request
     */
    private fun createOkHttpRequest(request: Request): okhttp3.Request? {
        // run yields the result of the method branch below, so builder ends up null when the body
        // type is not handled.
        val builder = okhttp3.Request.Builder().run {
            // Caller headers go in first, including any Content-Type, which the branches below
            // also read for the body's media type.
            request.header?.run {
                forEach { (k, v) ->
                    addHeader(k, v)
                }
            }
            // A null URL throws here; both request methods catch it and report code -1.
            url(request.getUrl()!!)
            // A null method counts as GET; every other method is sent through post with the
            // request's body.
            when ((request.getMethod() ?: "GET").uppercase()) {
                "GET" -> get()
                else -> {
                    // Only these four body types are handled; any other body, null included, falls
                    // to the else branch and yields a null request.
                    when (val body = request.getBody()) {
                        is JsonBody -> {
                            // A caller's Content-Type header wins over the default, e.g. a
                            // JsonBody with no such header is sent as
                            // application/json;charset=UTF-8.
                            val contentType =
                                request.header?.get("Content-Type")
                                    ?: "application/json;charset=UTF-8"
                            post(RequestBody.create(contentType.toMediaTypeOrNull(), body.data!!))
                        }
                        is StringBody -> {
                            val contentType =
                                request.header?.get("Content-Type") ?: "text/plain;charset=UTF-8"
                            post(RequestBody.create(contentType.toMediaTypeOrNull(), body.data!!))
                        }
                        is FileBody -> {
                            val contentType = request.header?.get("Content-Type")
                                ?: "application/octet-stream;charset=UTF-8"
                            // The body data is a file path, and OkHttp reads the file when the
                            // call writes the request.
                            post(RequestBody.create(contentType.toMediaTypeOrNull(), File(body.data!!)))
                        }
                        is BytesBody -> {
                            val contentType = request.header?.get("Content-Type")
                                ?: "application/octet-stream;charset=UTF-8"
                            post(RequestBody.create(contentType.toMediaTypeOrNull(), body.data!!))
                        }
                        else -> null
                    }
                }
            }
        }
        // Null when the body type was unhandled; callers treat that as a build failure.
        return builder?.build()
    }

    /**
     * 自定义OKHttpClient
     *
     */
    private fun clientWithTimeout(timeout: Long): OkHttpClient {
        // A timeout of 0 or less, or one equal to the default 60000 ms, reuses the base client,
        // which keeps 15000 ms per phase instead of building a copy.
        return if (timeoutSeconds * 1000L == timeout || timeout <= 0) {
            client
        } else {
            // Example: 20000 ms gives connect, read, write and call 5000 ms each.
            (timeout / 4).let {
                // newBuilder shares the base client's connection pool and settings, so only the
                // four timeouts differ.
                client.newBuilder().apply {
                    connectTimeout(it, TimeUnit.MILLISECONDS)
                    readTimeout(it, TimeUnit.MILLISECONDS)
                    writeTimeout(it, TimeUnit.MILLISECONDS)
                    callTimeout(it, TimeUnit.MILLISECONDS)
                }.build()
            }
        }
    }

    /**
     * 同步请求
     */
    override fun request(request: Request): Response {
        Logger.getLogger().log(
            Log.INFO,
            TAG,
            "sync request() url=${request.getUrl()}, method=${request.getMethod()}, timeout=${request.getTimeout()}"
        )
        // The calling thread waits here until the IO coroutine has produced the Response.
        return runBlocking {
            val deferred =
                CoroutineScope(this@HttpClient.coroutineContext).async(context = Dispatchers.IO) {
                    val resp = Response()
                    try {
                        val okHttpRequest = createOkHttpRequest(request)
                        if (okHttpRequest != null) {
                            // execute blocks this IO thread until the response arrives or a
                            // timeout fires.
                            val response = clientWithTimeout(request.getTimeout()).newCall(okHttpRequest)
                                .execute()
                            resp.code = response.code
                            resp.msg = response.message
                            // string() reads the whole body into memory; a missing body leaves
                            // data null.
                            resp.data = response.body?.string()
                        } else {
                            resp.code = -1
                            resp.msg = "build okHttp Request fail"
                        }
                    } catch (e: Exception) {
                        // Any exception, including the null URL case, becomes code -1 with the
                        // exception text as msg.
                        resp.code = -1
                        resp.msg = e.toString()
                        Logger.getLogger().log(Log.ERROR, TAG, "sync request()", e)
                    }
                    Logger.getLogger()
                        .log(Log.INFO, TAG, "sync request() url=${request.getUrl()}, code=${resp.code}, msg=${resp.msg}")
                    return@async resp
                }
            return@runBlocking deferred.await()
        }
    }

    /**
     * 异步请求
     */
    override fun request(
        taskId: Long,
        request: Request,
        callback: (Long, Response) -> Unit
    ) {
        Logger.getLogger().log(
            Log.INFO,
            TAG,
            "aync request() url=${request.getUrl()}, method=${request.getMethod()}, timeout=${request.getTimeout()}"
        )
        // The coroutine only builds and enqueues the call and then ends; OkHttp runs the call on
        // its own threads, where the callback is invoked.
        CoroutineScope(coroutineContext).launch(context = Dispatchers.IO) {
            val resp = Response()
            try {
                val okHttpRequest = createOkHttpRequest(request)
                if (okHttpRequest != null) {
                    clientWithTimeout(request.getTimeout()).newCall(okHttpRequest)
                        .enqueue(object : Callback {
                            // Also reached from onResponse when reading the body fails, which
                            // overwrites the status code already set with -1.
                            override fun onFailure(call: Call, e: IOException) {
                                Logger.getLogger().log(Log.ERROR, TAG, "async onFailure()", e)
                                resp.code = -1
                                resp.msg = e.toString()
                                callback(taskId, resp)
                            }

                            override fun onResponse(call: Call, response: okhttp3.Response) {
                                resp.code = response.code
                                resp.msg = response.message
                                try {
                                    // An IOException while reading the body is routed to
                                    // onFailure, and the return keeps the callback from being
                                    // called a second time.
                                    resp.data = response.body?.string()
                                } catch (e: IOException) {
                                    onFailure(call, e)
                                    return
                                }
                                callback(taskId, resp)
                            }
                        })
                } else {
                    // For an unhandled body type the callback runs on the IO coroutine thread
                    // rather than an OkHttp thread.
                    resp.code = -1
                    resp.msg = "build okHttp Request fail"
                    callback(taskId, resp)
                }
            } catch (e: Exception) {
                // Errors while building or enqueuing, such as a null URL, reach the callback with
                // code -1.
                resp.code = -1
                resp.msg = e.toString()
                Logger.getLogger().log(Log.ERROR, TAG, "async request()", e)
                callback(taskId, resp)
            }
        }
    }
}
