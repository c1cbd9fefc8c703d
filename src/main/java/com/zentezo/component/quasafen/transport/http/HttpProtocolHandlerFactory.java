/*
 * Supplies a new HttpProtocolHandler as the WebsocketTransport on every build call, with
 * BlockTracer2 enter and exit around its construction.
 */
package com.zentezo.component.quasafen.transport.http;

import androidx.annotation.Keep;

import com.zentezo.component.quasafen.transport.ProtocolHandlerFactory;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import app.timing2.WebsocketTransport;

@Keep
public final class HttpProtocolHandlerFactory implements ProtocolHandlerFactory {
    @Override
    public WebsocketTransport build() {
        BlockTracer2.enter(21491);
        HttpProtocolHandler handler = new HttpProtocolHandler();
        BlockTracer2.exit(21491);
        return handler;
    }
}
