/*
 * Holds one process-wide Dispatcher, built from a default RealCall.Config, and one coroutine scope
 * on the IO dispatcher; both are created once in the static initializer. The SupervisorJob keeps
 * one failing child coroutine from cancelling the scope or its siblings.
 */
package com.zentezo.quasafen.lthrift.utils;

import com.zentezo.component.quasafen.dispatch.Dispatcher;
import com.zentezo.component.quasafen.transport.RealCall;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * 支持公共包 创建的Dispatch
 */
public abstract class TransportDispatch {
    public final static Dispatcher dispatcher;
    public final static CoroutineScope scope;

    static {
        dispatcher = new Dispatcher(new RealCall.Config());
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
    }

    public static final CoroutineScope getScope() {
        return scope;
    }

    public static final Dispatcher getDispatcher() {
        return dispatcher;
    }

}
