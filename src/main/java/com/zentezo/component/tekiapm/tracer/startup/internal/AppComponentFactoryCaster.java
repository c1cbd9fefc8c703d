/*
 * Unchecked cast to AppComponentFactory: null passes through, and any other type throws
 * ClassCastException.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;

public abstract class AppComponentFactoryCaster {

    public static AppComponentFactory asAppComponentFactory(Object obj) {
        return (AppComponentFactory) obj;
    }
}
