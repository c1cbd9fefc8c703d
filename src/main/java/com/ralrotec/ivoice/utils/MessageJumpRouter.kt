/*
 * Opens a URL from a message: null or blank URLs are ignored, http and https open in
 * MskWebViewActivity and every other scheme goes to AppRouter.route. Anything thrown is logged as
 * a warning, not rethrown.
 */
package com.ralrotec.ivoice.utils

import android.content.Context
import android.net.Uri
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import app.share.AppRouter

object MessageJumpRouter {

    fun routeUrl(
        context: Context,
        url: String?
    ) {
        val targetUrl = url
        if (targetUrl.isNullOrBlank()) return

        val result = runCatching {
            // Lowercasing lets an HTTPS URL open the web view; a URL without a scheme yields an
            // empty string and goes to AppRouter.
            val scheme = Uri.parse(targetUrl).scheme?.lowercase() ?: ""
            when {
                scheme == "http" || scheme == "https" -> MskWebViewActivity.startWithUrl(context, targetUrl)
                scheme == "ralrotec" -> AppRouter.route(context, targetUrl)
                else -> AppRouter.route(context, targetUrl)
            }
        }

        result.exceptionOrNull()?.let { throwable ->
            logWarnWithTag(
                "MessageJumpRouter",
                "jump fail url=$targetUrl err=${throwable.message}",
                throwable
            )
        }
    }
}
