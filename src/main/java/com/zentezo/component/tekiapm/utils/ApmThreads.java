/*
 * Shared background threads for the APM code. One started HandlerThread backs a single Handler for
 * posted work, and a fixed pool of two threads runs report tasks. Every member is static, so all
 * callers share the same threads, created once when the class loads.
 */
package com.zentezo.component.tekiapm.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class ApmThreads {
    public static final HandlerThread handlerThread = new HandlerThread("TekiApm-Handler",
            5);

    static {
        // This must run before the handler field below is set, because static initializers run in
        // source order and HandlerThread.getLooper returns null for a thread that has not started.
        handlerThread.start();
    }

    public static final Handler handler = new Handler(handlerThread.getLooper());

    public static final Handler getHandler() {
        return handler;
    }

    /**
     * There are at most two concurrent report tasks; further submissions queue, and every worker
     * thread carries the same name.
     */
    public static final ExecutorService reportExecutor =
            Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return newReportThread(r);
                }
            });

    public static final ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public static final Thread newReportThread(Runnable runnable) {
        return new Thread(runnable, "TekiApm-Report");
    }
}
