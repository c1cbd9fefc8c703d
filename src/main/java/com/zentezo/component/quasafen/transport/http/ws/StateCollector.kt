/*
 * Reacts to each websocket state update by launching a send attempt when the socket opens and
 * disconnecting once it begins closing.
 */
package com.zentezo.component.quasafen.transport.http.ws

import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.protocol.httpws.WebsocketState
import websocket.WebsocketStateInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects websocket state changes: tries to send data once open and disconnects once closing
 */
class StateCollector(private val connection: HttpWsConnection) : FlowCollector<WebsocketStateInfo> {

    override suspend fun emit(value: WebsocketStateInfo) {
        val state = value.state
        QuasaFenLogger.logInfo("HttpWsConnection", "state changed to $state")
        if (state == WebsocketState.OPEN) {
            connection.launchTrySendData()
        }
        // Compares stage numbers, so CLOSING and any state with a higher stage disconnect, passing
        // the update's throwable along.
        if (state.stage >= WebsocketState.CLOSING.stage) {
            connection.disconnect(value.throwable)
        }
    }
}
