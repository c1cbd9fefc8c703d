package websocket

import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState

/**
 * A websocket's state, with the reason when it is closing or closed.
 */
data class WebsocketStateInfo(val state: WebsocketState, val throwable: Throwable? = null)
