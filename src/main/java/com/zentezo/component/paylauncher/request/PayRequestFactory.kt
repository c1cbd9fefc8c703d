/*
 * Adapts pre-order parameters to RechargeDataRequest and holds no state of its own. The companion
 * builder renames several arguments on the way through: planId goes in as queryId, dataPoint as
 * from, deviceId as SPId, source as servicetype and extra as extraParam. The parser hands the HTTP
 * response straight on to RechargeDataRequest.
 */
package com.zentezo.component.paylauncher.request

import com.zentezo.component.paylauncher.bean.PreventOrder
import okhttp3.Request
import okhttp3.Response

abstract class PayRequestFactory {
    companion object {
        fun buildPreOrderRequest(
            code: String,
            goodsId: String,
            quantity: Int,
            param: String,
            token: String,
            planId: String,
            payAppId: String,
            dataPoint: String,
            deviceId: String,
            source: String,
            extra: String
        ): Request {
            return RechargeDataRequest.buildPreOrderRequest(
                code = code,
                goodsId = goodsId,
                quantity = quantity,
                param = param,
                token = token,
                queryId = planId,
                payAppId = payAppId,
                from = dataPoint,
                SPId = deviceId,
                servicetype = source,
                extraParam = extra
            )
        }

        fun parsePreOrderResponse(response: Response): PreventOrder {
            return RechargeDataRequest.parsePreOrderResponse(response)
        }
    }
}
