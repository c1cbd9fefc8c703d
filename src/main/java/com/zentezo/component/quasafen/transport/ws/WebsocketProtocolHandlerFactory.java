/*
 * Supplies a new WebsocketProtocolHandler as the WebsocketTransport on every build call, with
 * BlockTracer2 enter and exit around its construction.
 */
package com.zentezo.component.quasafen.transport.ws;

import androidx.annotation.Keep;

import com.zentezo.component.quasafen.transport.ProtocolHandlerFactory;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import app.timing2.WebsocketTransport;

@Keep
public final class WebsocketProtocolHandlerFactory implements ProtocolHandlerFactory {
    @Override
    public WebsocketTransport build() {
        BlockTracer2.enter(22064);
        WebsocketProtocolHandler handler = new WebsocketProtocolHandler();
        BlockTracer2.exit(22064);
        return handler;
    }
}
