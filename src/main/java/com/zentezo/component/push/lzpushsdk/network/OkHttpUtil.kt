package com.zentezo.component.push.lzpushsdk.network

import app.common.util.PushLog
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import net.ixredor.MetricsClientBuilder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class OkHttpUtil private constructor() {

    /**
     * The client is built on first use with 25 s connect, read and write timeouts. The interceptor
     * is created with 3, so a request gets one try plus up to three retries.
     */
    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy {
        MetricsClientBuilder.newMetricsBuilder()
            .connectTimeout(
                25, TimeUnit.SECONDS)
            .readTimeout(
                25, TimeUnit.SECONDS)
            .writeTimeout(
                25, TimeUnit.SECONDS)
            .addInterceptor(
                RetryInterceptor(
                    3
                )
            )
            .build()
    }

    private fun normalizeUrl(serverAddress: String): String {
        return if (!serverAddress.startsWith("http")) {
            "http://$serverAddress"
        } else {
            serverAddress
        }
    }

    /**
     * Repeats the call while the response is missing or not 2xx. A socket or timeout error on an
     * attempt is logged and counts as a missing response, so it does not abort the call.
     */
    private class RetryInterceptor(retries: Int) : Interceptor {

        companion object {
            private var maxRetries = 2 // 设置最大重试次数
        }

        init {
            maxRetries = retries
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            try {
                val state = createRetryState(chain)

                // Example with maxRetries 3 and a server answering 503: the first attempt runs,
                // then retries 1 to 3, four calls in all. The loop then stops and the last 503
                // response is returned.
                while (state.shouldRetry()) {
                    val currentResponse = state.getCurrentResponse()
                    // The previous response is closed before the next attempt so its connection is
                    // released; an error from close is ignored.
                    currentResponse?.let {
                        try {
                            it.close()
                        } catch (e: Exception) {
                            // no-op
                        }
                    }
                    state.response = null

                    state.retryNum++
                    PushLog.errorTagged(
                        "RetryInterceptor",
                        "url= %s",
                        "" + state.request.url + " retryNum= " + state.retryNum
                    )
                    attemptRequest(chain, state.request, state)
                }

                // When every attempt hit a socket error, response is null and one more plain
                // proceed is made; its exception reaches the catch below.
                return state.response ?: chain.proceed(chain.request())
            } catch (e: Exception) {
                // Any other failure leaves as an IOException wrapping it, which OkHttp delivers to
                // Callback.onFailure for enqueued calls.
                throw IOException(e)
            }
        }

        /**
         * Holds the state of one call: the request to resend, the latest response and the retry
         * count. A null response counts as unsuccessful.
         */
        private class RetryState(val request: Request, maxRetries: Int) {
            @Volatile
            var retryNum = 0
            var response: Response? = null

            init {
                RetryInterceptor.maxRetries = maxRetries
            }

            fun shouldRetry(): Boolean {
                return !isResponseSuccessful() && retryNum < maxRetries
            }

            fun isResponseSuccessful(): Boolean {
                return response?.isSuccessful == true
            }

            fun getCurrentResponse(): Response? = response
        }

        /**
         * This makes the first attempt right away, so the loop in intercept handles only repeats.
         */
        private fun createRetryState(chain: Interceptor.Chain): RetryState {
            val request = chain.request()
            return RetryState(request, maxRetries).also {
                attemptRequest(chain, request, it)
            }
        }

        private fun attemptRequest(
            chain: Interceptor.Chain,
            request: Request,
            state: RetryState
        ) {
            try {
                // Only SocketException and SocketTimeoutException are caught; they leave response
                // as it was, which is null after a retry cleared it. Other IOExceptions propagate
                // out of intercept.
                state.response = chain.proceed(request)
            } catch (e: SocketException) {
                PushLog.warnWithTag("RetryInterceptor", e)
            } catch (e: SocketTimeoutException) { // java.net.SocketTimeoutException
                PushLog.warnWithTag("RetryInterceptor", e)
            }
        }

    }

    internal fun closeResponse(response: Response) {
        // Errors from close are logged, not thrown, so the callback wrappers finish normally.
        try {
            response.close()
        } catch (e: Exception) {
            PushLog.error(e)
        }
    }


    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    /**
     * post使用
     * @param url
     * @param params
     * @param callback
     */
    private fun postForm(url: String, params: HashMap<String, String>, callback: Callback?) {
        try {
            // 创建一个表单提交的请求体
            val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
            // Each map entry becomes a form field. The media type has no charset, so
            // charset(UTF-8) falls back to UTF-8 for encoding.
            val formBody = run {
                val typeC =
                    FormBody.Builder(mediaType?.charset(Charset.forName("UTF-8")))
                for (entry in params.entries) {
                    typeC.add(entry.key, entry.value)
                }
                typeC.build()
            }

            // 创建一个请求对象
            val request = Request.Builder()
                .url(url)
                .method("POST", formBody)
                .headers(params.toHeaders())
                .build()

            // 发起异步请求
            getOkHttpClient()?.newCall(request)?.enqueue(TokenCallback(callback, this))
        } catch (e: Exception) {
            // Errors while building the request, such as an unparseable URL, are logged here and
            // the callback is never called.
            PushLog.error(e)
        }
    }


    fun postFcmCallback(fcmService: String, appId: String, body: String): Call? {
        if (fcmService.isBlank()) {
            PushLog.error("google get error (没有设置google服务地址，google回执上报失败)")
            return null
        }
        val url = normalizeUrl(fcmService)
        val httpUrl = url.toHttpUrlOrNull() ?: run {
            PushLog.error("google get error (google服务地址不合法，google回执上报失败)")
            return null
        }
        val fcmUrl = httpUrl.newBuilder()
            .addPathSegments("push/batchcallback/fcm/")
            .addPathSegment(appId)
            .build()
        PushLog.infoTagged("OkHttpUtil", "postFcmCallBack url = $fcmUrl, body = $body")
        val request = Request.Builder()
            .url(fcmUrl)
            .post(RequestBody.create("application/json".toMediaTypeOrNull(), body))
            .build()

        return getOkHttpClient().newCall(request)
    }

    /**
     *  点击推送消息上报
     * @param clickService
     * @param appId
     * @param messageId
     * @param groupId
     * @param token
     * @param callback
     */
    fun postMsgClick(
        clickService: String?,
        appId: String?,
        messageId: String?,
        groupId: String?,
        token: String?,
        deviceId: String?,
        userId: String?,
        callback: Callback?
    ) {
        try {
            // https://xxxx.example/push/click/{pushAppId}/{messageId}
            // 创建一个请求对象
            if (clickService.isNullOrBlank()) {
                PushLog.error("postMsgClick error (没有设置点击回执服务地址，点击回执上报失败)")
                return
            }

            val serviceUrl = "%s/push/click/%s/%s?".format(
                normalizeUrl(clickService),
                appId,
                messageId
            )
            val sb = StringBuilder(serviceUrl)
            if (groupId.isNullOrBlank()) {
                sb.append("groupId=none&")
            } else {
                sb.append("groupId=${groupId}&")
            }
            if (!token.isNullOrBlank()) {
                sb.append("token=${token}&")
            }
            sb.append("deviceId=${deviceId}&")
            sb.append("userId=${userId}")
            val request = Request.Builder()
                .url(sb.toString())
                .get()
                .build()

            // 发起异步请求
            getOkHttpClient()?.newCall(request)?.enqueue(ClickCallback(callback, this))
        } catch (e: Exception) {
            // Errors before enqueue, such as a URL that Request.Builder rejects, end here and the
            // callback is not called.
            PushLog.errorWithTag("OkHttpUtil", e)
        }
    }

    /**
     * 上报token
     * @param tokenServiceUrl
     * @param headers
     * @param callback
     */
    fun postToken(tokenServiceUrl: String?, headers: HashMap<String, String>, callback: Callback?) {
        if (tokenServiceUrl.isNullOrBlank()) {
            PushLog.error("postToken error (没有设置token服务地址，token上报失败)")
            return
        }
        val url = "%s/uploadToken".format(normalizeUrl(tokenServiceUrl))
        postForm(url, headers, callback)
    }

    /**
     * The token upload's form; a null field goes as empty text.
     */
    fun post(tokenServiceUrl: String?, fields: HashMap<String, String?>, callback: Callback?) {
        // mapValues builds a new map, so the caller's map is not changed.
        postToken(tokenServiceUrl, HashMap(fields.mapValues { it.value ?: "" }), callback)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create a single
         * instance, and instance returns that same object.
         */
        val okHttpUtil: OkHttpUtil by lazy {
            OkHttpUtil()
        }

        val instance: OkHttpUtil
            get() = okHttpUtil
    }
}
