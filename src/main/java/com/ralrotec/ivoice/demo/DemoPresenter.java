/*
 * Observes a lifecycle owner and prints "App Exit!" to standard output when its ON_DESTROY event
 * fires, between matching BlockTracer2 enter and exit calls.
 */
package com.ralrotec.ivoice.demo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class DemoPresenter implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void exit() {
        BlockTracer2.enter(761);
        System.out.println("App Exit!");
        BlockTracer2.exit(761);
    }
}
