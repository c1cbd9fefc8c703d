package com.zentezo.component.quasafen.transport.interfaces.chain;

import com.zentezo.component.quasafen.transport.interfaces.Task;

import kotlin.coroutines.Continuation;

public interface ChainLink {
    void setNext(ChainLink chainLink);

    /**
     * The Continuation makes this a Kotlin suspend function, so the result may be the suspension
     * marker.
     */
    Object process(Task task, Continuation continuation);
}
