/*
 * Result of opening a websocket, passed back through the transport's HttpResponseBase type and put
 * together with Builder.
 */
package websocket

import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * An opened websocket: the messages it receives, the socket to send on, and the handshake headers.
 */
class WebSocketResponse(
    val messages: Flow<String>,
    val websocket: WebSocket,
    val headers: Map<String, List<String>>? = null,
) : HttpResponseBase {

    class Builder {
        private var messages: Flow<String> = emptyFlow()
        private var websocket: WebSocket? = null
        private var headers: Map<String, List<String>>? = null

        fun messages(messages: Flow<String>) = apply { this.messages = messages }
        fun websocketConn(websocket: WebSocket) = apply { this.websocket = websocket }
        fun headers(headers: Map<String, List<String>>?) = apply { this.headers = headers }
        /**
         * requireNotNull throws IllegalArgumentException when websocketConn was never called, so
         * every response has a socket; messages default to an empty flow and headers to null.
         */
        fun build() = WebSocketResponse(messages, requireNotNull(websocket), headers)
    }
}
