/*
 * Configures IDL clients and interprets their responses: applyConfig attaches a shared header
 * strategy and a logging interceptor to any ITClient. The header strategy reads the access token
 * and user id through the mutable providers in IdlRequestConfig each time its getters are
 * accessed, so the host app should assign them before requests are made. The interceptor logs each
 * request and response, masks the access token, and invokes unauthorizedHandler when a response
 * carries code 401. A response code of 0 means success; any other code is turned into a
 * NetworkException carrying the server code and message.
 */
package com.ralrotec.ivoice.sdk.network

import app.channel.AppChannelInfo
import app.common.ResourceUtils
import app.util2.toJsonOrEmpty
import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptAlgoType
import com.zentezo.quasafen.lthrift.ClientConfig
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.TransferProtocol
import com.zentezo.quasafen.lthrift.service.CallStrategy
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.RequestConfig
import com.zentezo.quasafen.lthrift.service.Serializer
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.logErrorWithTag
import com.ralrotec.ivoice.utils.logInfoWithTag
import com.dorvinia.lizhi.identify.getDeviceId

/**
* IDL 请求配置与工具
*
* 整合 IDL 请求所需的全局配置（accessToken、userId）和辅助方法。
*
 */

object IdlRequestConfig {
    /**
     * Read through the customHeaders getter each time it is accessed, not captured when a client
     * is configured.
     */
    var accessTokenProvider: () -> String = { "" }
    var userIdProvider: () -> Long = { 0L }
    /**
     * Invoked once for each response whose code is 401, after that response has been logged.
     */
    var unauthorizedHandler: () -> Unit = {}

    fun <T : ITClient> applyConfig(client: T): T = client.applyConfig()

    fun <T> unwrapData(response: ITResponse<T>): T & Any = response.unwrapData()

    fun ensureSuccess(response: ITResponse<*>): Boolean = response.ensureSuccess()

    fun getErrorCode(error: Throwable): Int? = error.getErrorCode()

    /** The endpoint key that IDL calls look their server up by (ITClient.setURls). */
    val appId: String get() = requestConfig.appId
}

private val requestConfig: CallStrategy = object : CallStrategy {
    override val channel get() = AppChannelInfo.channelName
    override val deviceId get() = getDeviceId()
    override val customHeaders get() = mapOf(
        "smId" to AppChannelInfo.customChannel,
        "accessToken" to IdlRequestConfig.accessTokenProvider()
    )

    override val uid get() = IdlRequestConfig.userIdProvider()
    override val appId get() = "YOUR_QUASAFEN_APP_ID"
}

/**
 * 请求日志监听：记录请求与响应，401 时回调 unauthorizedHandler
 */
private val requestListener = object : Serializer {
    override fun onResponse(traceID: String, path: String?, result: ITResponse<*>?) {
        // For example, the path "a/b/getUser" gives the apiName "getUser", and a null path gives
        // "Unknown".
        val apiName = path?.substringAfterLast("/") ?: "Unknown"
        // A null result is logged as a failure with code -1 and does not trigger the 401 handler.
        val code = result?.code ?: -1
        val msg = result?.msg.orEmpty()
        val response = result?.data?.toJsonOrEmpty()
        val isSuccess = result?.code == 0

        val message = if (isSuccess) {
            ResourceUtils.getString(
                R.string.text_common_idlext_text_002,
                apiName,
                code,
                response
            )
        } else {
            ResourceUtils.getString(
                R.string.text_common_idlext_text_003,
                apiName,
                code,
                msg,
                response
            )
        }

        if (isSuccess) {
            logInfoWithTag("IDL Request", message)
        } else {
            logErrorWithTag("IDL Request", message)
        }

        if (code == 401) {
            IdlRequestConfig.unauthorizedHandler()
        }
    }

    override fun onRequest(traceID: String, path: String?, parameter: RequestConfig?) {
        val apiName = path?.substringAfterLast("/") ?: "Unknown"
        val params = parameter?.formatParams().orEmpty()
        val message = buildString {
            append("🟡 请求 ").append(apiName)
            if (params.isNotEmpty()) {
                append(" params:").append(params)
            }
        }
        logInfoWithTag("IDL Request", message)
    }
}

// ── 响应辅助方法 ──

fun <T> ITResponse<T>.unwrapData(): T & Any {
    // Code 0 with null data still throws, which keeps the non-null return type; the exception
    // carries code 0.
    if (code == 0) return data ?: throw NetworkException(
        code = code,
        message = ResourceUtils.getString(R.string.text_common_idlext_text_001)
    )
    throw NetworkException(code, msg)
}

fun ITResponse<*>.ensureSuccess(): Boolean {
    if (code != 0) throw NetworkException(code, msg)
    return true
}

/**
 * Returns null for any other throwable, so such errors cannot be told apart by code.
 */
fun Throwable.getErrorCode(): Int? = (this as? NetworkException)?.code

// ── 格式化方法 ──

fun RequestConfig.formatParams(): String {
    val headersText = this.headers
        .entries
        ?.joinToString(prefix = "{", postfix = "}", separator = ", ") { "${it.key}=${if (it.key == "accessToken") "***" else it.value}" }
        ?: "null"
    val paramsText = this.extras
        ?.entries
        ?.joinToString(prefix = "{", postfix = "}", separator = ", ") { "${it.key}=${it.value}" }
        ?: "null"

    return "ITParamEntity(" +
            "path='$host', " +
            "headers=$headersText, " +
            "params=$paramsText" +
            ")"
}

// ── ITClient 配置辅助 ──

fun <T : ITClient> T.applyConfig(
    encryptAlgoType: EncryptAlgoType? = null,
    protocol: TransferProtocol? = null,
    timeout: Int? = null
): T = this.also {
    // When an argument is null, the defaults are no encryption, HTTP, and a timeout of 60.
    it.setConfig(
        ClientConfig.Builder()
            .withHeader(requestConfig)
            .withInterceptor(requestListener)
            .withEncryptType(encryptAlgoType ?: EncryptAlgoType.NONE)
            .withProtocol(protocol ?: TransferProtocol.HTTP)
            .withTimeout(timeout ?: 60)
            .build()
    )
}
