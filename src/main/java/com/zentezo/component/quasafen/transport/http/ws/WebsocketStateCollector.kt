/*
 * Reacts to websocket state events: an OPEN state starts a send pass through triggerSend, and any
 * state at or past CLOSING disconnects the connection with the event's throwable.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import kotlinx.coroutines.flow.FlowCollector
import events.WebsocketStateEvent
import app.common.Logger2

internal class WebsocketStateCollector(
    private val connection: HttpWsConnection
) : FlowCollector<WebsocketStateEvent> {

    override suspend fun emit(value: WebsocketStateEvent) {
        value.apply {
            Logger2.info("HttpWsConnection", "state changed to $state")
            // Only OPEN triggers sending; every state still falls through to the stage check
            // below.
            when {
                (state == WebsocketState.OPEN) -> HttpWsConnection.triggerSend(connection)
            }
            // Closing or already closed: tear the connection down
            if (state.stage >= WebsocketState.CLOSING.stage) {
                connection.disconnect(throwable)
            }
        }
    }
}
