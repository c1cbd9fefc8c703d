/*
 * Static pass-through that creates a Service through the given AppComponentFactory, passing the
 * Intent along. The factory's checked exceptions propagate unchanged.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;
import android.app.Service;
import android.content.Intent;

public abstract class ServiceInstantiator {

    public static Service instantiateService(AppComponentFactory appComponentFactory,
                                             ClassLoader cl,
                                             String className,
                                             Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return appComponentFactory.instantiateService(cl, className, intent);
    }
}
