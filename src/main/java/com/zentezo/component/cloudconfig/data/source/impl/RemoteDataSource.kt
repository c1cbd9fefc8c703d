/*
 * Fetches cloud configuration over HTTP. fetchConfig puts the client identity in headers, posts
 * the requested keys as JSON to the grayscale config endpoint, and passes the parsed ConfigResult
 * to the caller's callback on an OkHttp dispatcher thread. Each outcome is reported through
 * reportRequestResult with its elapsed time. After a successful delivery, mergeConfigs reports one
 * detail event per config key. No state is kept between calls, and the storage-related methods do
 * nothing.
 */
package com.zentezo.component.cloudconfig.data.source.impl

import com.zentezo.component.cloudconfig.CloudConfig
import com.zentezo.component.cloudconfig.data.ConfigRequestBody
import com.zentezo.component.cloudconfig.data.ConfigResult
import com.zentezo.component.cloudconfig.data.Configuration
import com.zentezo.component.cloudconfig.data.source.ConfigDataSource
import com.zentezo.component.cloudconfig.util.CloudConfigLogger
import com.zentezo.component.cloudconfig.util.parseConfigResult
import com.zentezo.component.cloudconfig.util.reportConfigDetail
import com.zentezo.component.cloudconfig.util.reportRequestResult
import com.zentezo.component.cloudconfig.util.toJsonString
import net.ixredor.MetricsClientBuilder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * 配置远程数据源
 */
internal class RemoteDataSource : ConfigDataSource {

    /**
     * Built on the first fetchConfig, so no client exists until a request is made.
     */
    private val okHttpClient by lazy {
        MetricsClientBuilder.buildMetricsClient()
    }

    /**
     * Always reports not ready, since this source holds no configuration; getConfig, clear and
     * saveResult are likewise empty.
     */
    override fun isReady() = false

    /**
     * Negative codes set local failures apart from HTTP codes in the request statistics: -1 for an
     * I/O failure, and -2 for a response that threw while being read or parsed.
     */
    private val networkErrorCode = -1
    private val parseErrorCode = -2
    override fun clear() {
        // remote not impl
    }

    override fun fetchConfig(
            appId: String,
            subAppId: String,
            deviceId: String,
            channel: String,
            appVer: String,
            build: String,
            debugModel: Boolean,
            keys: HashMap<String, Int>?,
            callback: ConfigDataSource.ConfigCallback
    ) {
        val headers = Headers.Builder()
                .add("appId", appId)
                .add("subAppId", subAppId)
                .add("deviceId", deviceId)
                .add("channel", channel)
                .add("appVer", appVer)
                .add("platform", "android")
                .add("build", build).build()

        // 创建请求体
        val mediaType = "application/json".toMediaType()
        val body = ConfigRequestBody()
        if (keys != null) {
            body.configKeys = keys
        }
        // If serialization yields null, an empty body is posted rather than aborting the request.
        val requestBody = (body.toJsonString() ?: "").toRequestBody(mediaType)

        // 创建请求对象
        val url = buildUrl(CloudConfig.host + "/api/v2/grayscale/config", debugModel)?.build()
        // When the host plus path can't be parsed, the method returns without calling either
        // callback, so a caller waiting on it gets no answer.
        if (url == null) {
            CloudConfigLogger.logWarning("requestConfiguration: can not parse url")
            return
        }
        val request = Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build()
        CloudConfigLogger.logDebug("remote url: $url")
        // Captured before enqueue, so each reported cost includes queueing as well as network
        // time.
        val startTime = System.currentTimeMillis()
        // 异步请求
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                reportRequestResult(networkErrorCode, null, e.message, System.currentTimeMillis() - startTime)
                callback.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // The error body is read only to report its text; non-2xx responses go
                    // straight to onError with the HTTP code and are never parsed.
                    reportRequestResult(response.code, null, response.body?.string(), System.currentTimeMillis() - startTime)
                    callback.onError(RuntimeException("response not successful, status code = ${response.code}"))
                    return
                }
                // Set just before onSuccess, so an exception thrown by the callback or by the
                // statistics merge is only logged, and onError is not called after onSuccess for
                // the same request.
                var delivered = false
                try {
                    val json = response.body?.string()
                    CloudConfigLogger.logInfo("remote response: $json")
                    // A malformed body makes parseConfigResult return null instead of throwing, so
                    // onSuccess can receive null, with rcode and msg reported as null.
                    val configResult = json.parseConfigResult()
                    reportRequestResult(response.code, configResult?.rcode, configResult?.msg, System.currentTimeMillis() - startTime)
                    delivered = true
                    callback.onSuccess(configResult)
                    dispatchMerge(keys, configResult?.data)
                } catch (e: Exception) {
                    if (delivered) {
                        CloudConfigLogger.logWarning("onResponse: ${e.message}")
                        return
                    }
                    reportRequestResult(parseErrorCode, null, e.message, System.currentTimeMillis() - startTime)
                    callback.onError(e)
                }
            }
        })
    }

    override fun getConfig(key: String?): String? {
        return null
    }

    override fun saveResult(conf: ConfigResult) {
    }

    /**
     * Adds the debug flag as a query parameter, and returns null only when the host string is not
     * a valid HTTP URL.
     */
    private fun buildUrl(host: String, debugModel: Boolean): HttpUrl.Builder? {
        return host.toHttpUrlOrNull()?.newBuilder()?.addQueryParameter("flash_debug_model_enable", debugModel.toString())
                ?: host.toHttpUrlOrNull()?.newBuilder()
    }

    private fun dispatchMerge(
            keys: HashMap<String, Int>?,
            data: Map<String, Configuration?>?
    ) {
        mergeConfigs(keys, data)
    }

    /**
     * 版本号变化统计
     */
    private fun mergeConfigs(makeNewKeys: HashMap<String, Int>?, configs: Map<String, Configuration?>?) {
        // Each requested key starts as (sent value, same value, change 2); a returned key replaces
        // that with its response version and code, keeping the sent value or null. Example:
        // request {a=3, b=2}; response a version 5 code 1, and c version 4 code 0. This reports
        // change/req/resp as a 1/3/5, b 2/2/2 and c 0/0/4.
        val mergeMap = HashMap<String, Triple<Int?, Int?, Int?>>()
        makeNewKeys?.forEach {
            mergeMap[it.key] = Triple(it.value, it.value, 2)
        }
        configs?.forEach {
            val requested = mergeMap[it.key]
            val merged = if (requested == null) {
                Triple(null, it.value?.version, it.value?.code)
            } else {
                Triple(requested.first, it.value?.version, it.value?.code)
            }
            mergeMap[it.key] = merged
        }
        mergeMap.forEach {
            reportConfigDetail(it.key, it.value.third, it.value.first, it.value.second)
        }
    }
}
