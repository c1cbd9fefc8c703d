package com.zentezo.component.quasafen.push.impl

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import okio.ByteString
import websocket.WebSocket
import websocket.WebSocketListener

/**
 * A push connection's websocket listener: the handshake's response and binary frames reach it
 * under their own names.
 */
interface WebSocketCallback : WebSocketListener {
    fun onResponse(webSocket: WebSocket, response: HttpResponse)

    fun onBinaryMessage(webSocket: WebSocket, bytes: ByteString?)

    override fun onOpen(webSocket: WebSocket, response: HttpResponse) = onResponse(webSocket, response)

    override fun onMessage(webSocket: WebSocket, bytes: ByteString?) = onBinaryMessage(webSocket, bytes)
}
