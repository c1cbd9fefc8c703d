package com.zentezo.quasafen.lthrift.service

/**
 * Watches each call: the request as it is sent and the decoded response.
 */
interface Serializer {
    fun onRequest(traceID: String, path: String?, parameter: RequestConfig?)

    fun onResponse(traceID: String, path: String?, result: ITResponse<*>?)
}
