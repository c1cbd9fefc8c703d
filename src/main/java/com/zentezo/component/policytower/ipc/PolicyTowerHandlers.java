/*
 * Starts one background HandlerThread at class load and exposes a Handler on its Looper, so posted
 * work runs in order on that thread.
 */
package com.zentezo.component.policytower.ipc;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * SDK 的单线程工作 Handler
 */
public abstract class PolicyTowerHandlers {

    public static final HandlerThread workerThread;
    public static final Handler workerHandler;

    static {
        HandlerThread thread = new HandlerThread("PolicyTower-Single-Handler", Thread.NORM_PRIORITY);
        // The thread must start before getLooper is called so the Looper exists.
        thread.start();
        workerThread = thread;
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static final Handler getHandler() {
        return workerHandler;
    }
}
