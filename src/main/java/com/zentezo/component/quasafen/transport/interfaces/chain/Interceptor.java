package com.zentezo.component.quasafen.transport.interfaces.chain;

import com.zentezo.component.quasafen.transport.interfaces.Task;

import kotlin.coroutines.Continuation;
import pipeline.ChainContext;

public interface Interceptor {
    /**
     * The Continuation makes this a Kotlin suspend function, so the result may be the suspension
     * marker.
     */
    Object intercept(Task task, ChainContext chainContext, Continuation continuation);
}
