/*
 * Supplies a new HttpWsProtocolHandler as the WebsocketTransport on every build call, with
 * BlockTracer2 enter and exit around its construction.
 */
package com.zentezo.component.quasafen.transport.http.ws;

import androidx.annotation.Keep;

import com.zentezo.component.quasafen.transport.ProtocolHandlerFactory;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import app.timing2.WebsocketTransport;

@Keep
public final class HttpWsProtocolHandlerFactory implements ProtocolHandlerFactory {
    @Override
    public WebsocketTransport build() {
        BlockTracer2.enter(22596);
        HttpWsProtocolHandler handler = new HttpWsProtocolHandler();
        BlockTracer2.exit(22596);
        return handler;
    }
}
