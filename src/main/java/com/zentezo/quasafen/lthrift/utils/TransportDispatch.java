package com.zentezo.quasafen.lthrift.utils;

import com.zentezo.component.quasafen.dispatch.Dispatcher;
import com.zentezo.component.quasafen.transport.RealCall;

import kotlinx.coroutines.n0_2;
import kotlinx.coroutines.n2_2;
import kotlinx.coroutines.o0_2;
import kotlinx.coroutines.z0;

/**
 * 支持公共包 创建的Dispatch
 */
public abstract class TransportDispatch {
    public final static Dispatcher dispatcher;
    public final static n0_2 scope;

    static {
        // Both fields are built once when the class loads, so every caller shares the same
        // dispatcher and scope.
        dispatcher = new Dispatcher(new RealCall.Config());
        scope = o0_2.a(z0.b().plus(n2_2.b(null, 1, null)));
    }

    public static final n0_2 getScope() {
        return scope;
    }

    public static final Dispatcher getDispatcher() {
        return dispatcher;
    }

}
