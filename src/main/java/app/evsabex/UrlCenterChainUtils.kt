/*
 * Extension functions that store and read a URL module and a URL formatter in a request's
 * properties map under two private keys; UrlCenterChain reads both and falls back to the request's
 * own URL when either is missing.
 */
package app.evsabex

import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

/**
 * 设置url_module
 * 用于ITNet在request中描述，当前请求需要从urlCenter获取哪个module的url。
 */
fun HttpRequest.Builder.setUrlModule(urlModule: UrlCenter.Module?) {
    // Passing null makes getUrlModule return null, which turns off URL center selection for the
    // request.
    properties[KEY_URL_MODULE] = urlModule
}

/**
 * 设置url_iterator_formatter
 * 用于ITNet在request中描述，urlCenter返回urls后，ITNet现在应该怎么格式化，再发请求尝试。
 */
fun HttpRequest.Builder.setUrlIteratorFormatter(urlIteratorFormatter: UrlCenterChain.UrlFormatter?) {
    properties[KEY_URL_ITERATOR_FORMATTER] = urlIteratorFormatter
}

/**
 * 获取url_module
 */
fun HttpRequest.getUrlModule(): UrlCenter.Module? {
    // The safe cast returns null when the key is absent or holds a value of another type.
    return properties[KEY_URL_MODULE] as? UrlCenter.Module
}

/**
 * 获取url_iterator_formatter
 */
fun HttpRequest.getUrlIteratorFormatter(): UrlCenterChain.UrlFormatter? {
    return properties[KEY_URL_ITERATOR_FORMATTER] as? UrlCenterChain.UrlFormatter
}

private const val KEY_URL_MODULE = "url_module"
private const val KEY_URL_ITERATOR_FORMATTER = "url_iterator_formatter"
