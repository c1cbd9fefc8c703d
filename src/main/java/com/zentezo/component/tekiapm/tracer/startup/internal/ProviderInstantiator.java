/*
 * Static pass-through that creates a ContentProvider through the given AppComponentFactory. The
 * factory's checked exceptions propagate to the caller unchanged.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;
import android.content.ContentProvider;

public abstract class ProviderInstantiator {

    public static ContentProvider instantiateProvider(AppComponentFactory appComponentFactory,
                                                      ClassLoader cl,
                                                      String className)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return appComponentFactory.instantiateProvider(cl, className);
    }
}
