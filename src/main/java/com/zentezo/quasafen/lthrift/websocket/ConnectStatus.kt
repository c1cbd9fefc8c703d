package com.zentezo.quasafen.lthrift.websocket

/**
 * The state of the websocket behind ITClient, as WebsocketStatusMapper reports it.
 */
enum class ConnectStatus {
    IDL,
    CONNECTING,
    CONNECTED,
    DISCONNECT,
}
