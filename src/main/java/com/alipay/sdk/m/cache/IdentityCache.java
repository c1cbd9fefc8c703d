/*
 * Lazily builds one shared IdentityReader through IdentityProvider and reads an identity string
 * through it, returning null instead of passing reader failures on. getIdentity is synchronized on
 * the class. It rejects a null context or a main-thread caller before calling ensureInstance,
 * which asks the provider for a reader at most once after a success. If that reader is null, every
 * later call returns null.
 */
package com.alipay.sdk.m.cache;

import android.content.Context;
import android.os.Looper;

import com.alipay.sdk.m.identity.IdentityProvider;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class IdentityCache {
    public static IdentityReader cache;
    /**
     * Set together with cache inside the lock; once true, createReader is not called again even if
     * it returned null.
     */
    public static boolean initialized;

    public static synchronized String getIdentity(Context context) {

        // 如果上下文为空则抛出运行时异常
        BlockTracer2.enter(62232);
        if (context == null) {
            RuntimeException runtimeException = new RuntimeException("Context is null");
            BlockTracer2.exit(62232);
            throw runtimeException;
        }

        // 如果在主线程中调用则抛出异常
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IllegalStateException illegalStateException = new IllegalStateException("Cannot be called from the main thread");
            BlockTracer2.exit(62232);
            throw illegalStateException;
        }

        // 确保实例已经初始化
        ensureInstance(context);

        // 如果缓存中存储的对象为空则返回空
        if (cache != null) {
            try {
                // 读取标识
                String identity = cache.readIdentity(context);
                BlockTracer2.exit(62232);
                return identity;
            } catch (Exception e) {
                BlockTracer2.exit(62232);
                return null;
            }
        } else {
            BlockTracer2.exit(62232);
            return null;
        }
    }

    public static void ensureInstance(Context context) {
        BlockTracer2.enter(62233);
        // The unlocked first check skips the lock once a reader exists; the repeat check inside
        // the lock stops two threads from both creating one.
        if (cache == null && !initialized) {
            try {
                synchronized (IdentityCache.class) {
                    if (cache == null && !initialized) {
                        cache = IdentityProvider.createReader(context);
                        initialized = true;
                    }
                }
            } catch (Throwable e) {
                BlockTracer2.exit(62233);
                throw e;
            }
        }
        BlockTracer2.exit(62233);
    }
}
