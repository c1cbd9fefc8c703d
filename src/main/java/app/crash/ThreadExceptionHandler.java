/*
 * Coroutine exception handler that acts only on Android API levels 26 and 27 (O up to, but not
 * including, P); on every other level it does nothing. On those levels it looks up Thread's
 * getUncaughtExceptionPreHandler by reflection through getPreHandler and calls it. It then passes
 * the coroutine's exception, with the current thread, to the UncaughtExceptionHandler that call
 * returns. The lookup result is cached in _preHandler, and "this" marks a lookup that has not run
 * yet.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ThreadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // Holds "this" until the reflective lookup has run, then the found method or null
    private volatile Object _preHandler;

    public ThreadExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        // Using "this" as the sentinel keeps "not looked up yet" apart from null, which means the
        // lookup ran and found nothing.
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Object handler;
        int sdkInt = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.O <= sdkInt && sdkInt < Build.VERSION_CODES.P) {
            Method preHandler = getPreHandler();
            if (preHandler != null) {
                try {
                    // The method is checked to be static, so the receiver is null and no arguments
                    // are passed.
                    handler = preHandler.invoke(null, new Object[0]);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A reflection failure is rethrown unchecked, so it leaves handleException
                    // instead of being swallowed.
                    throw new RuntimeException(e);
                }
            } else {
                handler = null;
            }
            // A null result, or one that is not an UncaughtExceptionHandler, leaves nothing to
            // call.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = handler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) handler : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public final Method getPreHandler() {
        Object cached = this._preHandler;
        if (cached != this) {
            return (Method) cached;
        }
        Method method = null;
        try {
            // Any failure here, such as NoSuchMethodException, is caught below and leaves method
            // null.
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            // Only a public static method is kept, because handleException calls it with a null
            // receiver.
            if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                method = declaredMethod;
            }
        } catch (Throwable ignored) {
        }
        // Null is cached as well, so a failed lookup is not tried again.
        this._preHandler = method;
        return method;
    }
}
