/*
 * Abstract helper with two static methods that take the instance as a parameter. getDispatcher
 * returns a Dispatcher, and execute takes and returns Object and opens a BlockTracer2 trace block.
 */
package com.zentezo.component.quasafen.http;

import com.zentezo.component.quasafen.dispatch.Dispatcher;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class HttpDispatchHelper {
    public static final Dispatcher getDispatcher(HttpDispatchHelper httpDispatchHelper) {
        throw null;
    }

    public static final Object execute(HttpDispatchHelper httpDispatchHelper, Object arg) {
        BlockTracer2.enter(21089);
        throw null;
    }
}
