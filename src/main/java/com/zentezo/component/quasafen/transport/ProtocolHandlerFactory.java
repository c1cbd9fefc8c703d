/*
 * Single-method factory interface whose build returns a WebsocketTransport; each implementation
 * chooses the concrete handler.
 */
package com.zentezo.component.quasafen.transport;

import app.timing2.WebsocketTransport;

public interface ProtocolHandlerFactory {
    WebsocketTransport build();
}
