package com.zentezo.component.quasafen.transport.http;

import androidx.annotation.Keep;

import com.zentezo.component.quasafen.transport.ProtocolHandlerFactory;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import protocol.ProtocolHandler;

@Keep
public final class HttpProtocolHandlerFactory implements ProtocolHandlerFactory {
    @Override
    public ProtocolHandler build() {
        BlockTracer2.enter(21491);
        // A new handler on every call, so no handler is shared between callers.
        HttpProtocolHandler handler = new HttpProtocolHandler();
        BlockTracer2.exit(21491);
        return handler;
    }
}
