/*
 * Static pass-through to AppComponentFactory.instantiateClassLoader. It hands back whatever loader
 * the factory returns for this ApplicationInfo. Unlike its sibling instantiators it declares no
 * checked exceptions.
 */
package com.zentezo.component.tekiapm.tracer.startup.internal;

import android.app.AppComponentFactory;
import android.content.pm.ApplicationInfo;

/**
 * <b>ClassName:</b> ClassLoaderInstantiator<br>
 * <b>Description:</b> Class loader instantiator of AppComponentFactory<br>
 */
public abstract class ClassLoaderInstantiator {

    public static ClassLoader instantiateClassLoader(AppComponentFactory appComponentFactory,
                                                     ClassLoader cl,
                                                     ApplicationInfo aInfo) {
        return appComponentFactory.instantiateClassLoader(cl, aInfo);
    }
}
