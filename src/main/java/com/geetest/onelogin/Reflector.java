/*
 * Wraps Java reflection in a fluent helper: a Reflector is created for a class (to construct
 * instances) or for an object (to call its methods), can be given parameter types and arguments,
 * and is then asked to construct or invoke. Each lookup tries the declared member first and then
 * the public one, which also finds inherited public members. Most reflection failures go to
 * DebugErrorState.recordError and become a null result, while a missing target, types or arguments
 * raise RuntimeException. A static Hashtable caches classes loaded by name under the Reflector
 * class lock.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class Reflector {
    /**
     * Shared empty arrays that serve as the type list and argument list for no-argument lookups
     * and calls.
     */
    private static Class[] EMPTY_CLASSES = new Class[0];
    private static Object[] EMPTY_ARGS = new Object[0];
    /**
     * Maps class name to Class; filled by loadClass and cacheClass, read by isClassCached.
     */
    private static Hashtable classCache = new Hashtable();
    /**
     * forObject takes the target's runtime class, so methods are looked up on the concrete type,
     * not on a declared supertype.
     */
    private Class<?> targetClass;
    /**
     * Set only by forObject; the invoke methods require it, while the constructor paths use
     * targetClass alone.
     */
    private Object target;
    /**
     * parameterTypes and params must line up one to one; once set, they are reused by every later
     * call on this instance.
     */
    private Class[] parameterTypes;
    private Object[] params;

    private Reflector(Class<?> cls) {
        this.targetClass = cls;
    }

    private Reflector(Object target) {
        this.target = target;
        if (target != null) {
            this.targetClass = target.getClass();
        }
    }

    /**
     * getDeclaredConstructor finds constructors of any visibility on this class only, and
     * getConstructor then tries public ones. Both failures are recorded and null is returned. A
     * private constructor is found but not made accessible, so calling it fails in the caller's
     * catch.
     */
    private Constructor getNoArgConstructor() {
        BlockTracer2.enter(72762);
        java.lang.reflect.Constructor declaredConstructor;
        try {
            declaredConstructor = this.targetClass.getDeclaredConstructor(EMPTY_CLASSES);
        } catch (Exception e) {
            DebugErrorState.recordError(e);
            declaredConstructor = null;
        }
        if (declaredConstructor == null) {
            try {
                declaredConstructor = this.targetClass.getConstructor(EMPTY_CLASSES);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(72762);
        return declaredConstructor;
    }

    /**
     * Uses the same two-step lookup as getNoArgConstructor, but with parameterTypes, which must
     * match the declared types exactly. Both arrays must already be set, or a RuntimeException is
     * thrown before any lookup.
     */
    private Constructor getConstructorWithParams() {
        BlockTracer2.enter(72761);
        if (this.parameterTypes == null) {
            RuntimeException runtimeException = new RuntimeException("null parameterTypes");
            BlockTracer2.exit(72761);
            throw runtimeException;
        } else if (this.params == null) {
            RuntimeException runtimeException = new RuntimeException("null params");
            BlockTracer2.exit(72761);
            throw runtimeException;
        } else {
            java.lang.reflect.Constructor declaredConstructor;
            try {
                declaredConstructor = this.targetClass.getDeclaredConstructor(this.parameterTypes);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
                declaredConstructor = null;
            }
            if (declaredConstructor == null) {
                try {
                    declaredConstructor = this.targetClass.getConstructor(this.parameterTypes);
                } catch (Exception e) {
                    DebugErrorState.recordError(e);
                }
            }
            BlockTracer2.exit(72761);
            return declaredConstructor;
        }
    }

    public static Reflector forClass(Class<?> cls) {
        BlockTracer2.enter(72759);
        Reflector reflector = new Reflector(cls);
        BlockTracer2.exit(72759);
        return reflector;
    }

    /**
     * A null target is accepted here but leaves targetClass null as well; the invoke methods then
     * throw "null object".
     */
    public static Reflector forObject(Object target) {
        BlockTracer2.enter(72760);
        Reflector reflector = new Reflector(target);
        BlockTracer2.exit(72760);
        return reflector;
    }

    private Method getNoArgMethod(String methodName) {
        BlockTracer2.enter(72764);
        java.lang.reflect.Method declaredMethod;
        try {
            declaredMethod = this.targetClass.getDeclaredMethod(methodName, EMPTY_CLASSES);
        } catch (Exception e) {
            DebugErrorState.recordError(e);
            declaredMethod = null;
        }
        if (declaredMethod == null) {
            try {
                declaredMethod = this.targetClass.getMethod(methodName, EMPTY_CLASSES);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(72764);
        return declaredMethod;
    }

    /**
     * Returns true only for names that loadClass loaded or cacheClass stored; a name whose load
     * failed is never cached and stays false.
     */
    public static synchronized boolean isClassCached(String className) {
        boolean cached;
        synchronized (Reflector.class) {
            BlockTracer2.enter(72766);
            Hashtable hashtable = classCache;
            cached = hashtable != null && hashtable.containsKey(className);
            BlockTracer2.exit(72766);
        }
        return cached;
    }

    /**
     * Returns the cached class or loads it with Class.forName, which also runs its static
     * initialisers, and caches it. On failure the error is recorded, nothing is cached and null is
     * returned, so the next call tries again.
     */
    public static synchronized Class loadClass(String className) {
        Class cls;
        synchronized (Reflector.class) {
            BlockTracer2.enter(72765);
            cls = (Class) classCache.get(className);
            if (cls == null) {
                try {
                    cls = Class.forName(className);
                    classCache.put(className, cls);
                } catch (Exception e) {
                    DebugErrorState.recordError(e);
                }
            }
            BlockTracer2.exit(72765);
        }
        return cls;
    }

    /**
     * Can store any Class under any name, replacing what loadClass would load; Hashtable rejects a
     * null name or class with NullPointerException.
     */
    public static synchronized void cacheClass(String className, Class cls) {
        synchronized (Reflector.class) {
            BlockTracer2.enter(72767);
            if (classCache == null) {
                classCache = new Hashtable();
            }
            classCache.put(className, cls);
            BlockTracer2.exit(72767);
        }
    }

    /**
     * A missing or failing no-arg constructor ends in the catch, where the error is recorded and
     * null is returned.
     */
    public Object newInstance2() {
        BlockTracer2.enter(72770);
        if (this.targetClass == null) {
            RuntimeException runtimeException = new RuntimeException("null class");
            BlockTracer2.exit(72770);
            throw runtimeException;
        }
        try {
            Object newInstance = getNoArgConstructor().newInstance(EMPTY_ARGS);
            BlockTracer2.exit(72770);
            return newInstance;
        } catch (Exception e) {
            DebugErrorState.recordError(e);
            BlockTracer2.exit(72770);
            return null;
        }
    }

    /**
     * Needs an object-backed Reflector. Returns the method's result, boxed for primitives, or null
     * when the method is missing, throws, or is void.
     */
    public Object invokeNoArgMethod(String methodName) {
        BlockTracer2.enter(72772);
        if (this.target == null) {
            RuntimeException runtimeException = new RuntimeException("null object");
            BlockTracer2.exit(72772);
            throw runtimeException;
        }
        java.lang.reflect.Method method = getNoArgMethod(methodName);
        if (method != null) {
            try {
                Object result = method.invoke(this.target, EMPTY_ARGS);
                BlockTracer2.exit(72772);
                return result;
            } catch (Exception e) {
                DebugErrorState.recordError(e);
                BlockTracer2.exit(72772);
                return null;
            }
        }
        BlockTracer2.exit(72772);
        return null;
    }

    /**
     * Uses the same lookup as invokeNoArgMethod but discards the result; failures are recorded and
     * otherwise silent.
     */
    public void invokeVoidNoArgMethod(String methodName) {
        BlockTracer2.enter(72771);
        if (this.target == null) {
            RuntimeException runtimeException = new RuntimeException("null object");
            BlockTracer2.exit(72771);
            throw runtimeException;
        }
        java.lang.reflect.Method method = getNoArgMethod(methodName);
        if (method != null) {
            try {
                method.invoke(this.target, EMPTY_ARGS);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(72771);
    }

    /**
     * Call this before withParams when the target takes primitives or supertypes. withParams only
     * infers types when none are set, and it uses each argument's runtime class, so an Integer
     * argument yields Integer.class, which does not match an int parameter.
     */
    public Reflector withParameterTypes(Class... clsArr) {
        this.parameterTypes = clsArr;
        return this;
    }

    public Reflector withParams(Object... objArr) {
        BlockTracer2.enter(72768);
        this.params = objArr;
        if (objArr != null && this.parameterTypes == null) {
            try {
                int length = objArr.length;
                this.parameterTypes = new Class[length];
                // A null argument throws here; the error is recorded and parameterTypes keeps null
                // entries from that index on.
                for (int i = 0; i < length; i++) {
                    this.parameterTypes[i] = objArr[i].getClass();
                }
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(72768);
        return this;
    }

    /**
     * Mirrors getNoArgMethod with the configured types, and throws before any lookup when either
     * array is unset.
     */
    private Method getMethodWithParams(String methodName) {
        BlockTracer2.enter(72763);
        if (this.parameterTypes == null) {
            RuntimeException runtimeException = new RuntimeException("null parameterTypes");
            BlockTracer2.exit(72763);
            throw runtimeException;
        } else if (this.params == null) {
            RuntimeException runtimeException = new RuntimeException("null params");
            BlockTracer2.exit(72763);
            throw runtimeException;
        } else {
            java.lang.reflect.Method declaredMethod;
            try {
                declaredMethod = this.targetClass.getDeclaredMethod(methodName, this.parameterTypes);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
                declaredMethod = null;
            }
            if (declaredMethod == null) {
                try {
                    declaredMethod = this.targetClass.getMethod(methodName, this.parameterTypes);
                } catch (Exception e) {
                    DebugErrorState.recordError(e);
                }
            }
            BlockTracer2.exit(72763);
            return declaredMethod;
        }
    }

    public Object newInstanceWithArgs() {
        BlockTracer2.enter(72769);
        if (this.targetClass == null) {
            RuntimeException runtimeException = new RuntimeException("null class");
            BlockTracer2.exit(72769);
            throw runtimeException;
        }
        try {
            Object newInstance = getConstructorWithParams().newInstance(this.params);
            BlockTracer2.exit(72769);
            return newInstance;
        } catch (Exception e) {
            // Unlike the other paths, this failure is not recorded; it only returns null.
            BlockTracer2.exit(72769);
            return null;
        }
    }

    /**
     * Invokes the method matched by name and parameterTypes with params. If the two arrays differ
     * in length, invoke raises IllegalArgumentException, which is recorded and turned into null.
     */
    public Object invokeMethod(String methodName) {
        BlockTracer2.enter(72774);
        if (this.target == null) {
            RuntimeException runtimeException = new RuntimeException("null object");
            BlockTracer2.exit(72774);
            throw runtimeException;
        }
        java.lang.reflect.Method method = getMethodWithParams(methodName);
        if (method != null) {
            try {
                Object result = method.invoke(this.target, this.params);
                BlockTracer2.exit(72774);
                return result;
            } catch (Exception e) {
                DebugErrorState.recordError(e);
                BlockTracer2.exit(72774);
                return null;
            }
        }
        BlockTracer2.exit(72774);
        return null;
    }

    /**
     * Same as invokeMethod, with the result discarded.
     */
    public void invokeVoidMethod(String methodName) {
        BlockTracer2.enter(72773);
        if (this.target == null) {
            RuntimeException runtimeException = new RuntimeException("null object");
            BlockTracer2.exit(72773);
            throw runtimeException;
        }
        java.lang.reflect.Method method = getMethodWithParams(methodName);
        if (method != null) {
            try {
                method.invoke(this.target, this.params);
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
        BlockTracer2.exit(72773);
    }
}
