/*
 * Fetches fresh URL lists per module from a remote resource endpoint. update() sends the caller's
 * feedback together with every known module type as JSON to the first base URL's /v4/getResource,
 * with retry across all base URLs. It then maps the reply's type strings back to UrlCenter.Module
 * keys. Base URLs are read from the policy on each call. The checks shown report failure as a
 * failed Result instead of throwing.
 */
package com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center

import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.getSdkVersion
import com.zentezo.component.quasafen.base.hasNetworkTypes
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.dispatch.strategy.retry.RetryRequestChain
import com.zentezo.component.quasafen.dispatch.strategy.retry.UrlRetryHandler
import com.zentezo.component.quasafen.dispatch.strategy.retry.setRetryHandler
import com.zentezo.component.quasafen.transport.RealCall
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.RequestBody
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import quasafen.report.QuasaFenLogger
import app.evsabex.UrlCenterChain
import app.ixtevia.SuspendMapProcessor
import app.util2.gson
import app.util2.toJson

/**
 * quasaFenIdentity and deviceId are used only for request headers; urlCenterPolicy supplies the
 * base URLs.
 */
class UrlUpdater(
    private val quasaFenIdentity: QuasaFenIdentity,
    private val deviceId: String,
    private val urlCenterPolicy: UrlCenterPolicy
) : SuspendMapProcessor {

    private companion object {
        private const val TAG: String = "Dispatcher"

    }

    /**
     * One dispatcher with default RealCall config is reused by every update on this instance.
     */
    private val dispatcher = Dispatcher(RealCall.Config())

    override suspend fun update(map: Map<String, List<UrlCenter.UrlRes>>): Result<Map<UrlCenter.Module, List<UrlCenter.UrlRes>>> {
        QuasaFenLogger.logDebug(TAG, "UrlUpdater: update with feedback: $map")
        // Read once so the primary URL and the retry list come from the same snapshot, even if the
        // policy changes during the call.
        val urls = resources
        if (urls.isEmpty() || urls.all { it.isBlank() }) {
            return Result.failure(IllegalArgumentException("urls is empty"))
        }
        // The call continues if either check passes, and fails only when both are false.
        if (!isStateWatcherReady() && !hasNetworkTypes()) {
            return Result.failure(IllegalStateException("app is not foreground and network is not validated"))
        }

        // The server is asked for all module types, whatever keys the feedback map holds.
        val expect = UrlCenter.Module.values().map { it.type }
        val body = UrlUpdateRequestBody(expect, map)
        QuasaFenLogger.logInfo(TAG, "update with url $urls requestBody: $body")

        val headers = mapOf(
                "quasafen-sdk-version" to getSdkVersion(),
                "platform" to "android",
                "app-id" to quasaFenIdentity.appId,
                "tenant" to quasaFenIdentity.hostApp,
                "Content-Type" to "application/json",
                "device-id" to deviceId
        )
        val requestBody = RequestBody.Text("application/json", body.toJson())
        QuasaFenLogger.logInfo(TAG, "update with url $urls requestBody: ${body.toJson()}")
        val request = HttpRequest.build {
            // With base URLs A and B, the first attempt goes to A + "/v4/getResource", and the
            // retry handler gets entries for A and B, each with the bare base as authority.
            url(urls[0] + "/v4/getResource")
            method(HttpRequest.Method.Post(requestBody))
            setHeaders(headers)
            chains(listOf(RetryRequestChain()))
            setRetryHandler(
                    UrlRetryHandler(
                            retryUrls = urls.map {
                                UrlCenterChain.UrlFormatter.RetryUrl(
                                        url = "$it/v4/getResource",
                                        authority = it
                                )
                            }
                    )
            )
        }
        val response = dispatcher.execute(request)
        if (response.isFailure) {
            // A transport failure's exception is passed through unchanged.
            return Result.failure(response.exceptionOrNull()!!)
        }
        // From here on, a failed cast, bad status, missing body, parse error or nonzero code
        // becomes Result.failure.
        return kotlin.runCatching {
            val httpResponse = response.getOrThrow() as HttpResponse
            if (httpResponse.statusCode != 200) {
                // Only this path closes the response before throwing; the success path reads the
                // body instead.
                httpResponse.close()
                throw IllegalArgumentException("update url failed, statusCode: ${httpResponse.statusCode}")
            }
            // A null body throws inside runCatching; the bytes are decoded as UTF-8.
            val responseBodyString = String(requireNotNull(httpResponse.readBody()))
            QuasaFenLogger.logInfo(TAG, "update url success, response: $responseBodyString")
            val responseBody =
                gson.fromJson<UrlUpdateResponseBody>(responseBodyString, object : TypeToken<UrlUpdateResponseBody>() {}.type)
            // Code 0 means success; any other code fails and carries the server's msg.
            if (responseBody.code != 0) {
                throw IllegalArgumentException("update url failed, code: ${responseBody.code}, msg: ${responseBody.msg}")
            }
            QuasaFenLogger.logInfo(TAG, "update url success, response: $responseBody")
            val result = HashMap<UrlCenter.Module, List<UrlCenter.UrlRes>>()
            // Type strings that match no Module are dropped, so data with one known type and one
            // unknown type yields a single entry.
            responseBody.data.forEach { (type, urls) ->
                val module = UrlCenter.Module.values().find { it.type == type }
                if (module != null) {
                    result[module] = urls
                }
            }
            result
        }

    }

    @Keep
    data class UrlUpdateRequestBody(
            val expect: List<String>,
            val feedback: Map<String, List<UrlCenter.UrlRes>>
    )

    @Keep
    data class UrlUpdateResponseBody(
            val code: Int,
            val msg: String,
            val data: Map<String, List<UrlCenter.UrlRes>>
    )
    /**
     * Not cached, so each access reads the policy's current list.
     */
    val resources get() = urlCenterPolicy.resources
}
