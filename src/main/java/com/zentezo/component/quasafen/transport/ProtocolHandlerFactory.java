package com.zentezo.component.quasafen.transport;

import protocol.ProtocolHandler;

/**
 * Each implementation shown here returns a new handler on every build call and never caches one.
 */
public interface ProtocolHandlerFactory {
    ProtocolHandler build();
}
