/*
 * Builds the order-query body as JSON bytes, e.g. payAppId "a1" and orderId "o9" give
 * {"payAppId":"a1","orderId":"o9"}. If a put throws JSONException, the error is logged and an
 * empty array comes back.
 */
package com.zentezo.component.paylauncher.request

import com.zentezo.component.paylauncher.util.PayLogger
import org.json.JSONException
import org.json.JSONObject

object RawBodyFactory {

    private const val TAG: String = "RawBodyFactory"

    fun buildRawOrderBody(
        payAppId: String,
        orderId: String
    ): ByteArray {
        return JSONObject().let {
            try {
                it.put("payAppId", payAppId)
                it.put("orderId", orderId)
                // Kotlin's toByteArray encodes in UTF-8, which matches the charset declared on the
                // request.
                it.toString().toByteArray()
            } catch (e: JSONException) {

                PayLogger.logError(TAG, "error when getRawOrderBody", e)
                byteArrayOf()
            }
        }
    }
}
