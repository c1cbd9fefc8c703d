package com.zentezo.component.tekiapm.utils;

import java.lang.reflect.Method;

import logging.TekiLogger;

/**
 * One method of a class, found by name and argument count among the methods the class itself
 * declares. A failed lookup or call is logged and gives null.
 */
public class MethodInvoker {
    private final Class<?> cl;
    private final String name;

    public MethodInvoker(Class<?> cl, String name) {
        this.cl = cl;
        this.name = name;
    }

    public Object invoke(Object target, Object... params) {
        int count = params == null ? 0 : params.length;
        try {
            for (Method method : cl.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method.invoke(target, params);
                }
            }
            TekiLogger.warn("MethodInvoker", "no method " + name + " with " + count + " arguments in " + cl.getName());
        } catch (Exception e) {
            TekiLogger.warnThrowable("MethodInvoker", "invoke " + name + " failed", e);
        }
        return null;
    }
}
