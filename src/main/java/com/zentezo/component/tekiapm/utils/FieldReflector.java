/*
 * Reflection helpers that read and write fields and invoke methods by name on a class or an
 * instance. The static-field and method helpers build a fresh FieldAccessor or MethodInvoker on
 * each call. Instance reads go through readFieldWithFallback, which checks for null and then looks
 * up the field on the target's runtime class.
 */
package com.zentezo.component.tekiapm.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import logging.TekiLogger;

public abstract class FieldReflector {

    public static final Object readStaticField(Class<?> cl, String field, Object defaultRet) throws IllegalAccessException, NoSuchFieldException {
        return new FieldAccessor(cl, field).get(defaultRet);
    }

    public static final Object invokeMethod(Class<?> cl, String funName, Object obj, Object... param) {
        return new MethodInvoker(cl, funName).invoke(obj, param);
    }

    /**
     * The flag is always true here, so reads always take the path that calls getDeclaredField
     * through Method.invoke.
     */
    public static final Object readField(Object target, String field, Object defaultRet) {
        return readFieldWithFallback(target, field, defaultRet, true);
    }

    /**
     * Both branches use getDeclaredField on the target's own runtime class, so a field declared
     * only in a superclass is not found and the call returns defaultRet. A null target, or any
     * exception after it is logged, also returns defaultRet.
     */
    public static final Object readFieldWithFallback(Object target, String field, Object defaultRet, boolean type) {
        if (target == null) {
            return defaultRet;
        } else if (type) {
            try {
                // With the flag set, Class.getDeclaredField is itself fetched and called through
                // reflection instead of being called directly.
                Method getDeclaredField =
                        Class.class.getDeclaredMethod("getDeclaredField", String.class);
                Field f = (Field) getDeclaredField
                        .invoke(target.getClass(), field);
                f.setAccessible(true);
                return f.get(target);
            } catch (Exception e) {
                TekiLogger.warnThrowable("Matrix.ReflectUtils", e.toString() + "isHard=%s\n%s", e);
                return defaultRet;
            }
        } else {
            try {
                Field declaredField = target.getClass().getDeclaredField(field);
                declaredField.setAccessible(true);
                return declaredField.get(target);
            } catch (Exception e) {
                TekiLogger.warnThrowable("Matrix.ReflectUtils", e.toString() + "isHard=%s\n%s", e);
                return defaultRet;
            }
        }
    }

    public static final boolean setStaticField(Class<?> cl, String filed, Object defaultRet, Object value) throws IllegalAccessException, NoSuchFieldException {
        return new FieldAccessor(cl, filed).set(defaultRet, value);
    }

}
