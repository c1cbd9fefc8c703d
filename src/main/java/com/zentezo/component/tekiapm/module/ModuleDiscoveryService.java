/*
 * Android Service whose onBind returns null, so clients cannot bind to it.
 */
package com.zentezo.component.tekiapm.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class ModuleDiscoveryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
