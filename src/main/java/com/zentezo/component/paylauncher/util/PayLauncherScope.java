/*
 * Supplies one shared coroutine scope whose context runs work on the IO dispatcher under a
 * supervisor job, with an exception handler attached. Any exception that escapes a coroutine
 * launched here is logged through PayLogger instead of being left unhandled.
 */
package com.zentezo.component.paylauncher.util;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;

public final class PayLauncherScope implements CoroutineScope {

    public static final PayLauncherScope instance = new PayLauncherScope();

    /**
     * Registered under CoroutineExceptionHandler.Key, so coroutines find it in the context as
     * their exception handler.
     */
    public static final CoroutineExceptionHandler exceptionHandler = new LoggingExceptionHandler(CoroutineExceptionHandler.Key);

    // Logs exceptions that escape coroutines started in this scope.
    private static final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        LoggingExceptionHandler(CoroutineContext.Key<?> key) {
            super(key);
        }

        /**
         * Only logs; because a handler is installed, kotlinx does not pass the exception to the
         * default handler.
         */
        @Override
        public void handleException(CoroutineContext context, Throwable throwable) {
            BlockTracer2.enter(21957);
            PayLogger.logError("PayLauncherScope", "uncaught exception: ", throwable);
            BlockTracer2.exit(21957);
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        BlockTracer2.enter(21973);
        // A new SupervisorJob is built on every call, so each read of the context yields a fresh
        // parent; under a supervisor, one child's failure does not cancel its siblings.
        CoroutineContext coroutineContext = Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)).plus(exceptionHandler);
        BlockTracer2.exit(21973);
        return coroutineContext;
    }
}
