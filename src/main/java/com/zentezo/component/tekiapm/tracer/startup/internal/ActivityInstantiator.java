/*
 * Static pass-through that creates an Activity through the given AppComponentFactory. The checked
 * exceptions the factory declares reach the caller unchanged, and a null factory throws
 * NullPointerException at the call.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.content.Intent;

public abstract class ActivityInstantiator {

    public static Activity instantiateActivity(AppComponentFactory appComponentFactory,
                                               ClassLoader cl,
                                               String className,
                                               Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return appComponentFactory.instantiateActivity(cl, className, intent);
    }
}
