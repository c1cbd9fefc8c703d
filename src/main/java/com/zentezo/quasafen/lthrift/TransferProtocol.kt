package com.zentezo.quasafen.lthrift

/**
 * How ITClient's calls travel; WEBSOCKET adds the traffics chain and prefers the wss URLs.
 */
enum class TransferProtocol {
    NONE,
    HTTP,
    WEBSOCKET,
}
