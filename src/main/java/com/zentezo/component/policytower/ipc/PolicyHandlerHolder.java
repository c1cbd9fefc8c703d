/*
 * Starts one background HandlerThread when the class loads and exposes a Handler bound to its
 * looper, so every task posted through it runs in order on that single thread.
 */
package com.zentezo.component.policytower.ipc;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class PolicyHandlerHolder {

    public static final HandlerThread handlerThread = new HandlerThread(
            "PolicyTower-Single-Handler",
            5
    );

    static {
        // Must run before the handler field is initialized, because getLooper needs a started
        // thread; static initializers run in source order.
        handlerThread.start();
    }

    public static final Handler handler = new Handler(handlerThread.getLooper());

    public static final Handler getHandler() {
        return handler;
    }
}
