package com.geetest.onelogin;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zentezo.component.tekiapm.tracer.block.d_2;

/**
 * Wraps an instance of a class loaded by name and forwards calls to it through reflection.
 */
public class ReflectProxy {
    /**
     * Names are resolved once, when the class is initialized, and are shared by all instances.
     */
    public static final String TARGET_CLASS_NAME = ReflectNames.targetClassName();
    public static final String OWNER_CLASS_NAME = ReflectNames.ownerClassName();
    public static final String TARGET_OBJECT_CLASS_NAME = ReflectNames.targetObjectClassName();
    public static final String EXTRA_NAME = ReflectNames.extraName();
    public Object delegate;

    /**
     * If the target class cannot be loaded, delegate stays null. Every method below then does
     * nothing and returns null or false.
     */
    public ReflectProxy(Context context) {
        Class<?> targetClass = Reflector.loadClass(TARGET_CLASS_NAME);
        if (targetClass == null) {
            return;
        }
        this.delegate = Reflector.forClass(targetClass).withParameterTypes(new Class[]{Context.class}).withParams(new Object[]{context}).newInstanceWithArgs();
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Each method passes the same number to d_2.h on entry and to d_2.k on every exit path.
        // Keep them paired when adding a return.
        d_2.h(75125);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{ViewGroup.LayoutParams.class}).withParams(new Object[]{layoutParams}).invokeVoidMethod(ReflectNames.setLayoutParamsMethod());
        }
        d_2.k(75125);
    }

    public void detach() {
        d_2.h(75128);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.detachMethod());
        }
        d_2.k(75128);
    }

    /**
     * Same as reading delegate directly. Null when the constructor could not load the target
     * class.
     */
    public Object getDelegate() {
        Object obj = this.delegate;
        if (obj != null) {
            return obj;
        }
        return null;
    }

    /**
     * Returns null unless the delegate's result is a ViewParent. A null result or a value of
     * another type reads as no parent.
     */
    public final ViewParent getParentView() {
        d_2.h(75126);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.getParentMethod());
            if (invokeNoArgMethod != null && (invokeNoArgMethod instanceof ViewParent)) {
                ViewParent viewParent = (ViewParent) invokeNoArgMethod;
                d_2.k(75126);
                return viewParent;
            }
        }
        d_2.k(75126);
        return null;
    }

    /**
     * Null means either no delegate or a null result; callers cannot tell which.
     */
    public Object getProperty() {
        d_2.h(75134);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.getPropertyMethod());
            d_2.k(75134);
            return invokeNoArgMethod;
        }
        d_2.k(75134);
        return null;
    }

    public void clearState() {
        d_2.h(75130);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.clearStateMethod());
        }
        d_2.k(75130);
    }

    public void resetView() {
        d_2.h(75127);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.resetViewMethod());
        }
        d_2.k(75127);
    }

    /**
     * False covers three cases: no delegate, a null result, and a non-Boolean result.
     */
    public boolean isEnabled() {
        d_2.h(75129);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.isEnabledMethod());
            if (invokeNoArgMethod != null && (invokeNoArgMethod instanceof Boolean)) {
                boolean booleanValue = ((Boolean) invokeNoArgMethod).booleanValue();
                d_2.k(75129);
                return booleanValue;
            }
        }
        d_2.k(75129);
        return false;
    }

    public void setTargetObject(Object obj) {
        d_2.h(75132);
        Object obj2 = this.delegate;
        if (obj2 != null) {
            // The parameter type is loaded by name from TARGET_OBJECT_CLASS_NAME on every call,
            // not taken from obj's runtime class.
            Reflector.forObject(obj2).withParameterTypes(new Class[]{Reflector.loadClass(TARGET_OBJECT_CLASS_NAME)}).withParams(new Object[]{obj}).invokeVoidMethod(ReflectNames.setTargetObjectMethod());
        }
        d_2.k(75132);
    }

    public void setTag(String str) {
        d_2.h(75133);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{str}).invokeVoidMethod(ReflectNames.setTagMethod());
        }
        d_2.k(75133);
    }

    public void setOwner(Object obj) {
        d_2.h(75131);
        Object obj2 = this.delegate;
        if (obj2 != null) {
            // The parameter type is loaded by name from OWNER_CLASS_NAME on every call, not taken
            // from obj's runtime class.
            Reflector.forObject(obj2).withParameterTypes(new Class[]{Reflector.loadClass(OWNER_CLASS_NAME)}).withParams(new Object[]{obj}).invokeVoidMethod(ReflectNames.setOwnerMethod());
        }
        d_2.k(75131);
    }

    public void setName(String str) {
        d_2.h(75135);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{str}).invokeVoidMethod(ReflectNames.setNameMethod());
        }
        d_2.k(75135);
    }
}
