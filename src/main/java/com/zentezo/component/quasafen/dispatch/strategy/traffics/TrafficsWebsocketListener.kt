/*
 * Wraps a WebSocketListener so that every callback hands the original listener a
 * TrafficsWebsocketConn in place of the raw socket. Any text the listener sends back through that
 * socket is then reported to sentLength. Each callback builds a new wrapper, so the listener gets
 * a different object per event, though all of them share the same underlying socket and callback.
 */
package com.zentezo.component.quasafen.dispatch.strategy.traffics

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import okio.ByteString
import websocket.WebSocket
import websocket.WebSocketListener

internal class TrafficsWebsocketListener(
    private val originalListener: WebSocketListener,
    private val sentLength: (Long) -> Unit,
) : WebSocketListener {
    override fun onMessage(webSocket: WebSocket, text: String?) {
        originalListener.onMessage(wrapWebsocketConn(webSocket), text)
    }

    /**
     * Incoming messages, text or bytes, are not measured; only text sent through the wrapper
     * counts.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString?) {
        originalListener.onMessage(wrapWebsocketConn(webSocket), bytes)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String?) {
        originalListener.onClosed(wrapWebsocketConn(webSocket), code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable?, response: HttpResponse?) {
        originalListener.onFailure(wrapWebsocketConn(webSocket), t, response)
    }

    override fun onOpen(webSocket: WebSocket, response: HttpResponse) {
        originalListener.onOpen(wrapWebsocketConn(webSocket), response)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {
        originalListener.onClosing(wrapWebsocketConn(webSocket), code, reason)
    }

    // Wraps the connection so that the length of every sent text is reported
    private fun wrapWebsocketConn(webSocket: WebSocket): TrafficsWebsocketConn = TrafficsWebsocketConn(webSocket) {
        // Every wrapper reports to this listener's single sentLength callback.
        sentLength(it)
    }
}
