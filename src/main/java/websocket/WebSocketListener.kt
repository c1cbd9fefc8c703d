/*
 * Callback interface for websocket events; each method has an empty default body, so an
 * implementation overrides only what it needs, and the two onMessage overloads split text from
 * ByteString payloads.
 */
package websocket

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import okio.ByteString

/**
 * What a websocket request's owner hears: opening, messages, closing and failure.
 */
interface WebSocketListener {
    fun onOpen(webSocket: WebSocket, response: HttpResponse) {}
    fun onMessage(webSocket: WebSocket, text: String?) {}
    fun onMessage(webSocket: WebSocket, bytes: ByteString?) {}
    fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {}
    fun onClosed(webSocket: WebSocket, code: Int, reason: String?) {}
    fun onFailure(webSocket: WebSocket, t: Throwable?, response: HttpResponse?) {}
}
