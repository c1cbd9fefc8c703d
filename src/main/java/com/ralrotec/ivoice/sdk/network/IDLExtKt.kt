/*
 * Builds the header configuration and request listener that ITClient.configure installs into a
 * client, and adds helpers that unwrap ITResponse results. Header values are read from the mutable
 * top-level lambdas each time the config methods run, so replacing getIdlHeaderAccessTokenBlock or
 * getIdlheaderUidBlock later still takes effect. The listener logs requests and responses, using
 * toLogString to mask accessToken headers, and calls onTokenExpired when a response carries code
 * 401. getDataOrThrow and checkSuccess turn a non-zero code into NetworkException, and
 * getErrorCode reads that code back.
 */
package com.ralrotec.ivoice.sdk.network

import com.zentezo.component.quasafen.dispatch.strategy.mushroom.EncryptAlgoType
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.TransferProtocol
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.b_2
import com.zentezo.quasafen.lthrift.service.d_2
import com.zentezo.quasafen.lthrift.service.e_2
import com.ralrotec.ivoice.common.constants.Constants
import com.ralrotec.ivoice.utils.LogUtils
import com.dorvinia.lizhi.identify.DeviceIdMangerKt
import json.JsonUtils

/**
 * IDL扩展工具函数
 *
 */

// IDL header配置属性
/**
 * IDL header accessToken 配置
 */
var getIdlHeaderAccessTokenBlock: () -> String = { "" }

/**
 * IDL header uid 配置
 */
var getIdlheaderUidBlock: () -> Long = { 0L }

/**
 * IDL 401 code 回调
 */
var onTokenExpired: () -> Unit = { }

/**
 * IDL header 配置
 */
private val idlConfig =  object : b_2 {
    override fun k(): String = "YOUR_APP_ID"

    override fun g(): String  = ""

    override fun f(): String = Constants.channelId

    override fun i(): String = DeviceIdMangerKt.p()

    override fun l(): String = ""

    override fun j(): Int = 0

    // Calls the block on every invocation instead of caching the value, so a uid set later is
    // picked up.
    override fun a(): Long = getIdlheaderUidBlock()

    // accessToken is read from the token block at call time; this is the key that toLogString
    // masks.
    override fun h(): Map<String, Any?> = mapOf("smId" to Constants.deviceIdOverride, "accessToken" to getIdlHeaderAccessTokenBlock())
}

/**
 * 统一请求监听
 */
private val requestListener = object : d_2 {

    override fun a(
        traceID: String,
        path: String?,
        e: e_2?
    ) {
        // Keeps only the last path segment: "/api/user/getInfo" logs as "getInfo", and a null path
        // logs as "Unknown".
        val apiName = path?.substringAfterLast("/") ?: "Unknown"

        val paramsStr = e?.let { entity ->
            val logStr = entity.toLogString()
            if (logStr.isNotEmpty()) " params:$logStr" else ""
        } ?: ""

        LogUtils.logInfoWithTag(
            "IDL Request",
            "🟡 请求 $apiName$paramsStr"
        )
    }

    override fun b(
        traceID: String,
        path: String?,
        response: ITResponse<*>?
    ) {
        val apiName = path?.substringAfterLast("/") ?: "Unknown"
        // -1 marks a missing response so the log still shows a code; since -1 is not 401, a null
        // response never triggers onTokenExpired.
        val code = response?.code ?: -1
        val isSuccess = response != null && response.code == 0

        val logMessage = if (isSuccess) {
            val data = response?.data
            val dataStr = if (response != null && data != null) {
                // Data is serialized to JSON; null data is logged as "data: null".
                JsonUtils.toJson(data)
            } else {
                null
            }

            buildString {
                append("🔵 响应 $apiName")
                append(" ✅ code:$code")
                append(", data: $dataStr")
            }
        } else {
            // Only the failure branch logs the message, with an empty string when it is absent.
            val msg = response?.msg ?: ""
            val data = response?.data
            val dataStr = if (response != null && data != null) {
                JsonUtils.toJson(data)
            } else {
                null
            }

            buildString {
                append("🔵 响应 $apiName")
                append(" ❌ code:$code")
                append(" msg:$msg")
                append(", data: $dataStr")
            }
        }

        // Code 0 goes to the info log; any other code, including a null response, goes to the
        // error log.
        if (isSuccess) {
            LogUtils.logInfoWithTag("IDL Request", logMessage)
        } else {
            LogUtils.logErrorWithTag("IDL Request", logMessage)
        }

        // Runs after logging and is checked on both branches.
        if (code == 401) {
            onTokenExpired()
        }
    }
}

/**
 * 从 ITResponse 中获取数据，code 不为 0 或数据为空时抛出 [NetworkException]
 */
fun <T> ITResponse<T>.getDataOrThrow(): T {
    // The code is checked first, so a failed response throws with its own msg even when data is
    // present.
    if (this.code != 0) {
        throw NetworkException(this.code, this.msg)
    }
    // A success code with null data still throws, carrying code 0 and a fixed message.
    return this.data ?: throw NetworkException(this.code, "数据为空")
}

fun Throwable.getErrorCode(): Int? {
    // Returns null for any other Throwable; causes are not inspected.
    return (this as? NetworkException)?.code
}

fun <T> ITResponse<T>.checkSuccess(): Boolean {
    // Never returns false; a failure is reported only by throwing.
    if (this.code != 0) {
        throw NetworkException(this.code, this.msg)
    }
    return true
}

// 格式化请求参数日志
fun e_2.toLogString(): String {
    return buildString {
        append("ITParamEntity(")

        append("path='${c()}', ")

        // 打印 headers
        append("headers=${a()?.entries?.joinToString(", ", "{", "}") { "${it.key}=${if (it.key.toString().equals("accessToken", ignoreCase = true)) "***" else it.value}" } ?: "null"}, ")

        // 打印 params
        append("params=${b()?.entries?.joinToString(", ", "{", "}") { "${it.key}=${it.value}" } ?: "null"}")

        append(")")
    }
}

// IDL客户端扩展
fun ITClient.configure(
    encryptAlgoType: EncryptAlgoType? = null,
    baseUrl: TransferProtocol? = null,
    timeout: Int? = null
): ITClient {
    // Builds a new config around the shared idlConfig and requestListener; null arguments fall
    // back to EncryptAlgoType.NONE, TransferProtocol.HTTP and 60.
    this.setConfig(
        com.zentezo.quasafen.lthrift.a_2.a_3()
            .l(idlConfig)
            .n(requestListener)
            .j(encryptAlgoType ?: EncryptAlgoType.NONE) // 加密类型
            .r(baseUrl ?: TransferProtocol.HTTP) // 传输协议
            .p(timeout ?: 60) // 超时时间
            .a()
    )
    // Returns the same client so calls can be chained.
    return this
}
