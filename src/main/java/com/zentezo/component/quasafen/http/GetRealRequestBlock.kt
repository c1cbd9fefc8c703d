/*
 * A builder-configuration block tied to a RequestHandler; invoking it applies no settings to the
 * HttpRequestBuilder.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

/**
 * 构建真实请求时对 builder 的配置
 */
class GetRealRequestBlock (private val handler: RequestHandler): (HttpRequest.HttpRequestBuilder) -> Unit{
    override fun invoke(builder: HttpRequest.HttpRequestBuilder) {
    }
}
