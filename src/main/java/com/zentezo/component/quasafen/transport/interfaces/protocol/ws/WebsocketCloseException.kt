/*
 * An IOException that carries a websocket close code and reason, and builds its message text from
 * both each time it is read.
 */
package com.zentezo.component.quasafen.transport.interfaces.protocol.ws

import java.io.IOException

class WebsocketCloseException(
    val code: Int,
    val reason: String
) : IOException() {
    override val message: String
        get() = "Websocket closed with code $code and reason $reason"
}
