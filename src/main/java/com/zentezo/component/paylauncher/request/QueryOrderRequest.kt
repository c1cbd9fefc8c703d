/*
 * Asks the pay server for an order's state. buildOrderRequest POSTs a JSON body of payAppId and
 * orderId to PayUrlConfig.payUrl plus /recharge/getOrderInfo, with the token in a header.
 * queryOrder sends that request, parses the body as JSON and keeps rCode, status and the raw text.
 * Any failure in building, sending or parsing ends as AsyncResult.Failure.
 */
package com.zentezo.component.paylauncher.request

import androidx.annotation.Keep
import app.result.AsyncResult
import com.zentezo.component.paylauncher.request.result.UnknownException
import com.zentezo.component.paylauncher.util.JsonUtils2
import com.zentezo.component.paylauncher.util.PayLogger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 查询订单状态，返回数据中的 status 字段为订单的状态
 */
object QueryOrderRequest {

    private const val TAG: String = "QueryOrderRequest"

    /**
     * status stays null unless rCode is 0. originalResponse is marked transient, so serializers
     * that honour the JVM transient modifier leave it out.
     */
    @Keep
    data class QueryOrderResponse(
            val rCode: Int? = null,
            val status: Int? = null,
            @Transient val originalResponse: String? = null
    )

    fun buildOrderRequest(
            token: String,
            appId: String,
            orderId: String
    ): Request {
        /**
         * The token is masked here, while appId and orderId are logged in full.
         */
        PayLogger.logDebug(
                TAG,
                "token " + (if (token.isEmpty()) "" else "***") + ", appId " + appId
                        + ", orderId " + orderId)
        return Request.Builder().url("${PayUrlConfig.payUrl}/recharge/getOrderInfo")
                .method(
                        "POST",
                        RequestBody.create(
                                "application/json;charset=UTF-8".toMediaTypeOrNull(),
                                RawBodyFactory.buildRawOrderBody(appId, orderId)
                        )
                )
                .header("token", token)
                .build()
    }

    // 返回加一个originalresponse
    suspend fun queryOrder(
            token: String,
            appId: String,
            orderId: String
    ): AsyncResult<QueryOrderResponse> {

        val response = runCatching {
            val call = buildOrderRequest(token, appId, orderId)
            OkHttpClientProvider.getClient().newCall(call).let {
                with(OkHttpClientProvider.awaitResponse(it)) {
                    // A missing body becomes "", and org.json rejects that with a JSONException,
                    // which runCatching turns into a Failure.
                    val rawBody = body?.string() ?: ""
                    val jb = org.json.JSONObject(rawBody)
                    PayLogger.logDebug(TAG, "queryOrder $jb")
                    val rCode = JsonUtils2.parseRCode(jb)
                    // status is read only when rCode is 0. If "data" or "status" is absent,
                    // getJSONObject or getInt throws, and the whole query fails rather than
                    // returning a null status.
                    val status = if (rCode == 0) {
                        jb.getJSONObject("data").getInt("status")
                    } else {
                        null
                    }
                    QueryOrderResponse(
                        rCode = rCode,
                        status = status,
                        originalResponse = rawBody
                    )
                }
            }
        }

        return when {
            response.isSuccess -> AsyncResult.Success(response.getOrThrow())
            response.isFailure -> response.exceptionOrNull()?.let { AsyncResult.Failure(it) }
                    ?: AsyncResult.Failure(
                            UnknownException()
                    )

            else -> AsyncResult.Failure(
                    UnknownException()
            )

        }

    }

}
