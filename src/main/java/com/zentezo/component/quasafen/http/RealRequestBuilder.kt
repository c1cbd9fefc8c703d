/*
 * Builder customization that leaves every HttpRequest.Builder unchanged.
 */
package com.zentezo.component.quasafen.http

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest

internal val realRequestBuilder: HttpRequest.Builder.() -> Unit = {}
