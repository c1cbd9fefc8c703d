/*
 * Static pass-through that builds the Application through the given AppComponentFactory. The
 * factory's checked exceptions propagate unchanged, and a null factory fails with
 * NullPointerException.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;
import android.app.Application;

public abstract class ApplicationInstantiator {

    public static Application instantiateApplication(AppComponentFactory appComponentFactory,
                                                     ClassLoader cl,
                                                     String className)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return appComponentFactory.instantiateApplication(cl, className);
    }
}
