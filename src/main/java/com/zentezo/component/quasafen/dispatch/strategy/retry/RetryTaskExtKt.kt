/*
 * Store and fetch a task's retry URL list and URL selector in its extras; the setters are
 * module-internal and the getters return null when the value is absent or of another type.
 */
package com.zentezo.component.quasafen.dispatch.strategy.retry

import com.zentezo.component.quasafen.transport.interfaces.Task
import app.evsabex.UrlCenterChain.UrlFormatter.RetryUrl
import app.ixtevia.UrlSelector

fun Task.getRetryUrls(): List<RetryUrl>? {
    return getExtra("retry_urls") as? List<RetryUrl>
}

fun Task.getUrlCenter(): UrlSelector? {
    return getExtra("url_center") as? UrlSelector
}

internal fun Task.setRetryUrls(retryUrls: List<RetryUrl>?) {
    putExtra("retry_urls", retryUrls)
}

internal fun Task.setUrlCenter(urlCenter: UrlSelector?) {
    putExtra("url_center", urlCenter)
}
