/*
 * Hands a URL from the web page to AppRouter.openAction for navigation, returning an empty map
 * once that call returns.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import org.json.JSONObject
import app.share.AppRouter

object ToActionHandler : JsbCommand {
    private const val methodName: String = "toAction"

    override suspend fun execute(context: Context, params: JSONObject): Map<String, Any> {
        val actionUrl = params.optString("actionUrl", "")
        // A missing or whitespace-only actionUrl throws; otherwise the value is passed on
        // untrimmed.
        if (actionUrl.isBlank()) {
            throw IllegalArgumentException("actionUrl is required")
        }

        AppRouter.openAction(context, actionUrl)
        return emptyMap()
    }

    override fun getActionName(): String {
        return methodName
    }
}
