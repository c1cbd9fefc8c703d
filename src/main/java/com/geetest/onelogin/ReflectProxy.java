package com.geetest.onelogin;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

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
        BlockTracer2.enter(75125);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{ViewGroup.LayoutParams.class}).withParams(new Object[]{layoutParams}).invokeVoidMethod(ReflectNames.setLayoutParamsMethod());
        }
        BlockTracer2.exit(75125);
    }

    public void detach() {
        BlockTracer2.enter(75128);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.detachMethod());
        }
        BlockTracer2.exit(75128);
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
        BlockTracer2.enter(75126);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.getParentMethod());
            if (invokeNoArgMethod != null && (invokeNoArgMethod instanceof ViewParent)) {
                ViewParent viewParent = (ViewParent) invokeNoArgMethod;
                BlockTracer2.exit(75126);
                return viewParent;
            }
        }
        BlockTracer2.exit(75126);
        return null;
    }

    /**
     * Null means either no delegate or a null result; callers cannot tell which.
     */
    public Object getProperty() {
        BlockTracer2.enter(75134);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.getPropertyMethod());
            BlockTracer2.exit(75134);
            return invokeNoArgMethod;
        }
        BlockTracer2.exit(75134);
        return null;
    }

    public void clearState() {
        BlockTracer2.enter(75130);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.clearStateMethod());
        }
        BlockTracer2.exit(75130);
    }

    public void resetView() {
        BlockTracer2.enter(75127);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).invokeVoidNoArgMethod(ReflectNames.resetViewMethod());
        }
        BlockTracer2.exit(75127);
    }

    /**
     * False covers three cases: no delegate, a null result, and a non-Boolean result.
     */
    public boolean isEnabled() {
        BlockTracer2.enter(75129);
        Object obj = this.delegate;
        if (obj != null) {
            Object invokeNoArgMethod = Reflector.forObject(obj).invokeNoArgMethod(ReflectNames.isEnabledMethod());
            if (invokeNoArgMethod != null && (invokeNoArgMethod instanceof Boolean)) {
                boolean booleanValue = ((Boolean) invokeNoArgMethod).booleanValue();
                BlockTracer2.exit(75129);
                return booleanValue;
            }
        }
        BlockTracer2.exit(75129);
        return false;
    }

    public void setTargetObject(Object obj) {
        BlockTracer2.enter(75132);
        Object obj2 = this.delegate;
        if (obj2 != null) {
            // The parameter type is loaded by name from TARGET_OBJECT_CLASS_NAME on every call,
            // not taken from obj's runtime class.
            Reflector.forObject(obj2).withParameterTypes(new Class[]{Reflector.loadClass(TARGET_OBJECT_CLASS_NAME)}).withParams(new Object[]{obj}).invokeVoidMethod(ReflectNames.setTargetObjectMethod());
        }
        BlockTracer2.exit(75132);
    }

    public void setTag(String str) {
        BlockTracer2.enter(75133);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{str}).invokeVoidMethod(ReflectNames.setTagMethod());
        }
        BlockTracer2.exit(75133);
    }

    public void setOwner(Object obj) {
        BlockTracer2.enter(75131);
        Object obj2 = this.delegate;
        if (obj2 != null) {
            // The parameter type is loaded by name from OWNER_CLASS_NAME on every call, not taken
            // from obj's runtime class.
            Reflector.forObject(obj2).withParameterTypes(new Class[]{Reflector.loadClass(OWNER_CLASS_NAME)}).withParams(new Object[]{obj}).invokeVoidMethod(ReflectNames.setOwnerMethod());
        }
        BlockTracer2.exit(75131);
    }

    public void setName(String str) {
        BlockTracer2.enter(75135);
        Object obj = this.delegate;
        if (obj != null) {
            Reflector.forObject(obj).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{str}).invokeVoidMethod(ReflectNames.setNameMethod());
        }
        BlockTracer2.exit(75135);
    }
}
