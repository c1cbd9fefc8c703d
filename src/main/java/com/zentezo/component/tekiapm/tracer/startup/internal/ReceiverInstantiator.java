/*
 * Static pass-through that creates a BroadcastReceiver through the given AppComponentFactory. The
 * triggering Intent is passed on as given. Checked exceptions from the factory reach the caller
 * unchanged.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;
import android.content.BroadcastReceiver;
import android.content.Intent;

public abstract class ReceiverInstantiator {

    public static BroadcastReceiver instantiateReceiver(AppComponentFactory appComponentFactory,
                                                        ClassLoader cl,
                                                        String className,
                                                        Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return appComponentFactory.instantiateReceiver(cl, className, intent);
    }
}
