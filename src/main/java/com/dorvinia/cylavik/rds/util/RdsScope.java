/*
 * Shared coroutine scope that runs work on the IO dispatcher under a supervisor job and routes
 * uncaught coroutine exceptions to a handler that logs them.
 */
package com.dorvinia.cylavik.rds.util;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;

public final class RdsScope implements CoroutineScope {
    public static final CoroutineExceptionHandler EXCEPTION_HANDLER;

    static {
        // Logs uncaught coroutine exceptions
        final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            public LoggingExceptionHandler(CoroutineContext.Key<?> key) {
                super(key);
            }

            @Override
            public void handleException(CoroutineContext coroutineContext, Throwable exception) {
                RdsLog.error("RdsScope", "coroutine exception", exception);
            }
        }
        // Registered under CoroutineExceptionHandler.Key, so coroutine machinery finds it when it
        // looks up the context's exception handler.
        EXCEPTION_HANDLER = new LoggingExceptionHandler(CoroutineExceptionHandler.Key);
    }

    public static final RdsScope INSTANCE = new RdsScope();

    @Override
    public CoroutineContext getCoroutineContext() {
        // Builds a new context on every call, including a fresh SupervisorJob, so coroutines
        // launched from separate calls share no parent job. Within one job, a failing child does
        // not cancel its siblings.
        return Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)).plus(EXCEPTION_HANDLER);
    }
}
