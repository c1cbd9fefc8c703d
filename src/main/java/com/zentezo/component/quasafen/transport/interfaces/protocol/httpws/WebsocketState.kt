package com.zentezo.component.quasafen.transport.interfaces.protocol.httpws

/**
 * A websocket's life, in order: stage compares how far it has gone.
 */
enum class WebsocketState(val stage: Int) {
    IDLE(0),
    CONNECTING(1),
    OPEN(2),
    CLOSING(3),
    CLOSED(4),
}
