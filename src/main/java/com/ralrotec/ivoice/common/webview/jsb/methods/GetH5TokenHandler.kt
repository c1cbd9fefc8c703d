/*
 * Asks the backend for a token tied to a page URL and hands it back to the web page. The service
 * client is built once on first use, configured through IdlRequestConfig, and reused for every
 * later call. A blank URL or an empty token is reported by throwing rather than by a status map.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.user.idl.user.request.GetUserH5TokenRequest
import fm.lizhi.ralrotec.user.idl.user.response.GetUserH5TokenResponse
import fm.lizhi.ralrotec.user.idl.user.service.H5TokenIdlServiceClient
import org.json.JSONObject

object GetH5TokenHandler : JsbCommand {
    private const val methodName: String = "getH5Token"

    private val client: H5TokenIdlServiceClient by lazy {
        createClient()
    }

    /**
     * The !! turns a null from applyConfig into a NullPointerException on the first access of
     * client.
     */
    private fun createClient(): H5TokenIdlServiceClient {
        return IdlRequestConfig.applyConfig(
            H5TokenIdlServiceClient::class.java.newInstance()
        )!!
    }

    override suspend fun execute(context: Context, params: JSONObject): Map<String, Any> {
        val url = params.optString("url", "").trim()
        if (url.isBlank()) {
            throw IllegalArgumentException("url is required")
        }

        val response = client.getUserH5Token(GetUserH5TokenRequest(url))
        val h5Token = (IdlRequestConfig.unwrapData(response) as GetUserH5TokenResponse).token.orEmpty()
        if (h5Token.isBlank()) {
            throw IllegalStateException("h5Token is empty")
        }
        return mapOf("h5Token" to h5Token)
    }

    override fun getActionName(): String {
        return methodName
    }
}
