/*
 * Contract for attaching and detaching a listener on a ViewTreeObserver. Listeners are typed as
 * Object and are built from a ClickAction, so each implementation picks the concrete listener
 * type.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.view.ViewTreeObserver;

import callback.ClickAction;

public interface ViewTreeObserverListenerHook {

    void addListener(ViewTreeObserver vt,
                     Object listener);

    void removeListener(ViewTreeObserver vt,
                        Object listener);

    Object createListener(ClickAction clickAction);
}
