/*
 * Runs one pre-order call end to end. It builds the request through PayRequestFactory, awaits it
 * on the shared OkHttp client and parses the reply into a PreventOrder. It then reports the
 * outcome with PayRdsUtil.postPreOrderEvent and wraps it in an AsyncResult. Any Throwable raised
 * while building, sending or parsing is caught by runCatching, so failures come back as
 * AsyncResult.Failure and are not thrown.
 */
package com.zentezo.component.paylauncher.request

import app.result.AsyncResult
import com.zentezo.component.paylauncher.bean.PreventOrder
import com.zentezo.component.paylauncher.request.result.UnexpectedResponseException
import com.zentezo.component.paylauncher.request.result.UnknownException
import com.zentezo.component.paylauncher.util.PayLogger
import com.zentezo.component.paylauncher.util.PayRdsUtil

private const val TAG: String = "PreOrderRequest"

/**
 * 预下单，并上报预下单结果
 */
suspend fun preOrder3(
    token: String, code: String,
    goodsId: String, quantity: Int,
    param: String,
    planId: String,
    payAppId: String,
    dataPoint: String,
    deviceId: String,
    source: String,
    extra: String
): AsyncResult<PreventOrder> {
    val result = runCatching {
        PayLogger.logInfo("main" ,"perOrderThread: " + Thread.currentThread().id)
        // The token is masked, so the log shows only whether it was empty.
        PayLogger.logDebug(TAG, "token " + if (token.isEmpty()) "" else "***")
        val request = PayRequestFactory.buildPreOrderRequest(
            code = code,
            goodsId = goodsId,
            quantity = quantity,
            param = param,
            token = token,
            planId = planId,
            payAppId = payAppId,
            dataPoint = dataPoint,
            deviceId = deviceId,
            source = source,
            extra = extra
        )
        OkHttpClientProvider.awaitResponse(OkHttpClientProvider.client.newCall(request))
            .let { response ->
                PayRequestFactory.parsePreOrderResponse(response)
            }
    }
    if (result.isSuccess) {
        PayLogger.logInfo(TAG, "preorder success")
        // compId comes from goodsId: "1024" is reported as 1024, while a non-numeric id such as
        // "abc" is reported as -1. A success always reports errCode 0 with an empty description.
        PayRdsUtil.postPreOrderEvent(
            compId = goodsId.toLongOrNull() ?: -1L,
            channel = code,
            errCode = 0,
            errDesc = ""
        )
        return AsyncResult.Success(result.getOrThrow())
    } else {
        result.exceptionOrNull()?.let {
            PayLogger.logError(TAG, "preorder fail", it)
            // A server-side rejection carries its own rCode and msg; when either is missing, -1 or
            // the exception's class name takes its place. Other exceptions, such as network
            // errors, always report -1 with their message.
            if (it is UnexpectedResponseException) {
                PayRdsUtil.postPreOrderEvent(
                    compId = goodsId.toLongOrNull() ?: -1L,
                    channel = code,
                    errCode = it.rCode ?:-1,
                    errDesc = it.msg ?: it.javaClass.simpleName,
                )
            }else{
                PayRdsUtil.postPreOrderEvent(
                    compId = goodsId.toLongOrNull() ?: -1L,
                    channel = code,
                    errCode = -1 ,
                    errDesc = it.message ?: it.javaClass.simpleName,
                )
            }
            return AsyncResult.Failure(it)
        }
        return AsyncResult.Failure(UnknownException())
    }
}
