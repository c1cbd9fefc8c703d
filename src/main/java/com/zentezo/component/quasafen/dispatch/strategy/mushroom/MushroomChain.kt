/*
 * Signs, or signs and encrypts, outgoing HTTP request bodies through a PublicKeyManager, then
 * decrypts the response before returning it up the chain. requestToResponse picks the algorithm,
 * rebuilds the request and forwards it, and handleResponse reacts to status codes: it updates the
 * key on 420/421 and marks the tenant as downgraded on 422. Downgrade state is kept per tenant key
 * in MushroomTenantConfig. A 422 sets it, and a response header whose name contains "deg" with
 * first value "0" clears it. While a tenant is downgraded its requests go out unchanged, and a 422
 * on an encrypted request triggers one plain retry.
 */
package com.zentezo.component.quasafen.dispatch.strategy.mushroom

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import app.protocol.IncreaseBean
import app.protocol.ReduceBean
import com.zentezo.component.quasafen.dispatch.exception.MushroomException
import com.zentezo.component.quasafen.dispatch.strategy.identity.identityOf
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import keys.PublicKeyManager
import java.io.ByteArrayInputStream

/**
 * defaultAlgoType is used whenever the request sets no algorithm type of its own.
 */
class MushroomChain(
    var mushroom: PublicKeyManager?,
    private val defaultAlgoType: EncryptAlgoType
) : Chain() {

    override suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
        var response: Result<HttpResponseBase>
        val request = task.request
        val identity = task.identityOf()
        // The tenant key is appId followed by hostApp when both are non-blank, otherwise appId
        // alone, otherwise empty. For example, appId "a1" with hostApp "h" gives "a1h", and a
        // blank appId gives "" even when hostApp is set.
        val tenantAppId = when {
            identity == null -> ""
            !identity.hostApp.isNullOrBlank() && identity.appId.isNotBlank() -> {
                identity.appId + identity.hostApp
            }
            identity.appId.isNotBlank() -> identity.appId
            else -> ""
        }

        // The field is read once into a local, so replacing mushroom mid-request affects only
        // later requests.
        val mushRoom = this@MushroomChain.mushroom
        // 仅当 网络请求为 HttpRequest 时 进行加密操作
        if (request is HttpRequest) {
            var algoType =  request.getEncryptAlgoType() ?: defaultAlgoType
            // 前者算法类型为 NONE,表示当前接口不需要 签名和加密，直接执行后续拦截器
            if (algoType == EncryptAlgoType.NONE) {
                return interceptor.intercept(task, task.request)
            }
            // A downgraded tenant sends the request unchanged but still needs mushRoom, because
            // handleResponse takes a non-null manager; the defaults it passes ("-1" and no bean)
            // mean the response is not decrypted.
            if (MushroomTenantConfig.isDowngraded(tenantAppId)) {
                if (mushRoom == null) return Result.failure(
                    MushroomException("current request deg force algoType: ${EncryptAlgoType.NONE}, but mushRoom is null")
                )
                response = interceptor.intercept(task, request.toBuilder().build())
                return handleResponse(response, tenantAppId, mushRoom)
            }

            if (mushRoom == null) return Result.failure(
                MushroomException("current request algoType: $algoType, but mushRoom is null")
            )
            /***
             * 按算法类型对请求数据进行签名或签名并加密
             * */
            val increaseBean = when (algoType) {
                EncryptAlgoType.SIGN -> {
                    // 仅进行签名赋值
                    mushRoom.parseKeyBean(request.bodyBytes(), 1)
                }

                EncryptAlgoType.SIGN_AND_ENCRYPT -> {
                    mushRoom.parseKeyBean(request.bodyBytes(), 2)
                }

                else -> {
                    return Result.failure(
                        MushroomException("unknown algoType: $algoType")
                    )
                }
            }
            val httpRequestBuilder = request.toBuilder()
            // The result code is checked before any of the bean's headers or data are copied into
            // the request.
            if (!isEncryptSuccess(increaseBean)) {
                return Result.failure(
                    MushroomException("mushroom encrypt failed, code: ${increaseBean.code}, msg: ${increaseBean.msg}")
                )
            }
            // 向htttpRequestBuilder 中添加通用请求头
            httpRequestBuilder.addHeaders(increaseBean.commonHeader.entries.associate { it.key.orEmpty() to it.value.toString() })
            // 表示当前请求数据协议版本
            httpRequestBuilder.addHeader("pv","2")
            // 构建加密后payload，对应加密后payload即data，
            val encodePayloadByteArray = if (increaseBean.data == null) {
                // With no encrypted data, the request keeps its method but is sent without a body.
                HttpRequest.Method.Custom(request.method.value, null)
            }else{
                val httpBody = RequestBody.Bytes(
                    // 原请求体 payload 可能存在 null 的情况
                    request.method.body?.mediaType,
                    // 这里能确认加密后数据并不是 null
                    increaseBean.data!!
                )
                HttpRequest.Method.Custom(request.method.value, httpBody)
            }
            // If msr-i is absent this is null, so a 420/421 skips updateKey, while a 200 still
            // goes on to decryption.
            val responseCode = increaseBean.commonHeader[MUSHROOM_I_HEADER]?.toString()
            val mechanismTag = when (algoType) {
                EncryptAlgoType.SIGN -> "Mushroom_capOnly"
                EncryptAlgoType.SIGN_AND_ENCRYPT -> "Mush`room_capAndIncrease"
                else -> null
            }
            mechanismTag?.let { task.context.tags.add(it) }

            httpRequestBuilder.method(encodePayloadByteArray)
            response = interceptor.intercept(task, httpRequestBuilder.build())
            // handleResponse runs before the 422 check, so the tenant is already marked downgraded
            // when the retry below goes out, and later requests take the downgraded branch.
            val result = handleResponse(response,tenantAppId, mushRoom, responseCode, increaseBean)
            // A failed or non-HTTP result is returned as is, which is also what handleResponse
            // would return for it.
            val httpRes = response.getOrNull() as? HttpResponse ?: return response
            if (httpRes.statusCode != 422) {
                return result
            }
            // Exactly one retry is made, using the original unencrypted request, and it is handled
            // with the defaults, so no decryption is attempted.
            response = interceptor.intercept(task, request.toBuilder().build())
            return handleResponse(response,tenantAppId, mushRoom)

        }
        // 并非 HttpRequest 直接进入下一个节点
        return interceptor.intercept(task, task.request)
    }

    /**
     * 校验加密结果的 code 是否为 0
     */
    private fun isEncryptSuccess(increaseBean: IncreaseBean): Boolean {
        return increaseBean.code == 0
    }

    /**
     * 校验解密结果的 code 是否为 0
     */
    private fun isDecodeSuccess(reduceBean: ReduceBean): Boolean {
        return reduceBean.code == 0
    }
    /**
     * Handling runs in a fixed order: status-specific cases first, then degrade headers, then
     * decryption only for a 200 that has headers and an encryption context.
     */
    private fun handleResponse(
        response: Result<HttpResponseBase>,
        tenantAppId: String,
        mushroom: PublicKeyManager,
        currentSecretKey: String? = "-1",
        increaseBean: IncreaseBean? = null
    ): Result<HttpResponseBase> {
        val httpResponse = response.getOrNull() as? HttpResponse ?: return response
        val headers = httpResponse.headers

        // 获取到 状态码为 420 or 421 需要更新公私钥对 并处理降级响应头
        if (httpResponse.statusCode == 420 || httpResponse.statusCode == 421) {
            // A null key skips the update, but the degrade headers are still applied.
            currentSecretKey?.let { mushroom.updateKey(it) }
            applyDegradeHeaders(headers, tenantAppId)
            return response
        }

        // 状态码 是 422 表示 此次请求本轮需要降级处理
        if (httpResponse.statusCode == 422) {
            // A 422 only sets the flag and its degrade headers are not read, so a "deg" value of
            // "0" on this response cannot clear it.
            MushroomTenantConfig.setDowngraded(tenantAppId, true)
            return response
        }

        // 非 200 处理 deg header 后直接返回
        if (httpResponse.statusCode != 200) {
            applyDegradeHeaders(headers, tenantAppId)
            return response
        }

        // 200 情况下先处理 deg header
        applyDegradeHeaders(headers, tenantAppId)

        // When headers are null or empty, the response ends here with its body not decrypted, even
        // for an encrypted request.
        if (headers.isNullOrEmpty()) return response

        // 未携带密钥索引且未加密时，无需解密，直接返回原响应
        if (currentSecretKey.equals("-1") && increaseBean == null) {
            return Result.success(httpResponse)
        }

        if (httpResponse.statusCode !in 200..299) return response

        // 构造解密所需的 Bean，填入包含 msr 的响应头
        val reduceBeanData = IncreaseBean()
        // Only headers whose name contains "msr", compared case-insensitively, are passed to
        // decryption, each with its first value or an empty string.
        headers.forEach { (key, values) ->
            when {
                key.contains("msr", ignoreCase = true) -> {
                    reduceBeanData.commonHeader[key] = values.firstOrNull().orEmpty()
                }
                else -> {}

            }
        }

        val rawBody = httpResponse.bytes() ?: return response
        val reduceBean = mushroom.decryptData(rawBody, reduceBeanData)
        return if (isDecodeSuccess(reduceBean)) {
            val builder = httpResponse.toBuilder()
            // On success the body is replaced by the decrypted bytes, or removed if the decrypted
            // data is null.
            builder.body(reduceBean.data?.let { ByteArrayInputStream(it) })
            Result.success(builder.build())
        } else {
            Result.failure(
                MushroomException("mushroom decode failed, code: ${increaseBean?.code ?: ""}, msg: ${increaseBean?.msg.orEmpty()}")
            )
        }
    }

    /**
     * Only a header whose name contains "deg" and whose first value is "0" has an effect, clearing
     * the downgrade for appId; "1", other values and empty lists leave the flag unchanged.
     */
    private fun applyDegradeHeaders(
        headers: Map<String, List<String>>?,
        appId: String
    ) {
        if (headers == null) return
        headers.forEach { (key, values) ->
            when {
                key.contains("deg", ignoreCase = true) -> {
                    when (values.firstOrNull()) {
                        "1" -> Unit
                        "0" -> MushroomTenantConfig.setDowngraded(appId, false)
                        else -> Unit
                    }
                }
                else -> {}
            }
        }
    }

    companion object {
        /**
         * This key is looked up in the encryption result's common headers, and its value is passed
         * to handleResponse as the current key.
         */
        private const val MUSHROOM_I_HEADER = "msr-i"
    }
}
