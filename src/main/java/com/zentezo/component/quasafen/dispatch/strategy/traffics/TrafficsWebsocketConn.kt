/*
 * Decorates a WebSocket so that each text send the underlying socket accepts reports its length to
 * sentLength, while close passes straight through.
 */
package com.zentezo.component.quasafen.dispatch.strategy.traffics

import app.common.Logger2
import websocket.WebSocket

internal class TrafficsWebsocketConn(
    private val websocketConn: WebSocket,
    private val sentLength: (Long) -> Unit,
) : WebSocket {
    override fun send(text: String): Boolean {
        val result = websocketConn.send(text)
        // The length counts UTF-16 chars, not encoded bytes, and rejected sends are not counted.
        if (result) {
            Logger2.debug("TrafficsWebsocketConn", "send text length: ${text.length}")
            sentLength(text.length.toLong())
        }
        return result
    }

    override fun close(code: Int, reason: String?): Boolean = websocketConn.close(code, reason)
}
