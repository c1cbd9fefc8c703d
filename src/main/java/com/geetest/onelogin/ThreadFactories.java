/*
 * Provides one lazily created, shared ThreadFactory whose threads carry a short random name and
 * the handler from CrashHandler. The factory is created with double-checked locking on a volatile
 * field.
 */
package com.geetest.onelogin;

import java.util.UUID;
import java.util.concurrent.ThreadFactory;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ThreadFactories {
    private static volatile ThreadFactory factory;

    public static ThreadFactory getThreadFactory() {
        BlockTracer2.enter(69362);
        if (factory == null) {
            synchronized (ThreadFactories.class) {
                if (factory == null) {
                    factory = new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            BlockTracer2.enter(69356);
                            Thread t = new Thread(r);
                            // Three characters of a random UUID are hex digits, so names like
                            // OneLogin3fa can repeat across threads. Threads are returned
                            // unstarted and inherit the creating thread's daemon status and
                            // priority.
                            t.setName("OneLogin" + UUID.randomUUID().toString().substring(0, 3));
                            t.setUncaughtExceptionHandler(CrashHandler.getUncaughtHandler());
                            BlockTracer2.exit(69356);
                            return t;
                        }
                    };
                }
            }
        }
        ThreadFactory result = factory;
        BlockTracer2.exit(69362);
        return result;
    }
}
