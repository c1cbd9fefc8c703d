/*
 * Method and class names come from ReflectNames, and all calls go through Reflector. The delegate
 * is built once in the constructor, taking the Context as its single argument. When
 * TARGET_CLASS_NAME cannot be loaded the delegate stays null, and every method then does nothing
 * and returns null or false.
 */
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
     * The four names are resolved once when this class initializes, not on each call.
     */
    public static final String TARGET_CLASS_NAME = ReflectNames.targetClassName();
    public static final String OWNER_CLASS_NAME = ReflectNames.ownerClassName();
    public static final String TARGET_OBJECT_CLASS_NAME = ReflectNames.targetObjectClassName();
    public static final String EXTRA_NAME = ReflectNames.extraName();
    /**
     * Null when the target class lookup returned null. Otherwise it holds whatever
     * newInstanceWithArgs produced.
     */
    public Object delegate;

    public ReflectProxy(Context context) {
        Class<?> targetClass = Reflector.loadClass(TARGET_CLASS_NAME);
        if (targetClass == null) {
            return;
        }
        // Context.class is passed as the declared constructor parameter type, whatever Context
        // subclass is supplied.
        this.delegate = Reflector.forClass(targetClass).withParameterTypes(new Class[]{Context.class}).withParams(new Object[]{context}).newInstanceWithArgs();
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Each method passes the same number to BlockTracer2.enter on entry and to BlockTracer2.exit on every exit path.
        // Keep them paired when adding a return.
        BlockTracer2.enter(75125);
        Object delegate = this.delegate;
        if (delegate != null) {
            // The parameter type is declared as ViewGroup.LayoutParams regardless of the subclass
            // passed in.
            Reflector.forObject(delegate).withParameterTypes(new Class[]{ViewGroup.LayoutParams.class}).withParams(new Object[]{layoutParams}).invokeVoidMethod(ReflectNames.setLayoutParamsMethod());
        }
        BlockTracer2.exit(75125);
    }

    public void detach() {
        BlockTracer2.enter(75128);
        Object delegate = this.delegate;
        if (delegate != null) {
            Reflector.forObject(delegate).invokeVoidNoArgMethod(ReflectNames.detachMethod());
        }
        BlockTracer2.exit(75128);
    }

    /**
     * Returns null when no delegate was created.
     */
    public Object getDelegate() {
        Object delegate = this.delegate;
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public final ViewParent getParentView() {
        BlockTracer2.enter(75126);
        Object delegate = this.delegate;
        if (delegate != null) {
            Object result = Reflector.forObject(delegate).invokeNoArgMethod(ReflectNames.getParentMethod());
            // Any result that is not a ViewParent, including null, is reported as no parent.
            if (result != null && (result instanceof ViewParent)) {
                ViewParent viewParent = (ViewParent) result;
                BlockTracer2.exit(75126);
                return viewParent;
            }
        }
        BlockTracer2.exit(75126);
        return null;
    }

    public Object getProperty() {
        BlockTracer2.enter(75134);
        Object delegate = this.delegate;
        if (delegate != null) {
            // The raw result is returned without any type check.
            Object result = Reflector.forObject(delegate).invokeNoArgMethod(ReflectNames.getPropertyMethod());
            BlockTracer2.exit(75134);
            return result;
        }
        BlockTracer2.exit(75134);
        return null;
    }

    public void clearState() {
        BlockTracer2.enter(75130);
        Object delegate = this.delegate;
        if (delegate != null) {
            Reflector.forObject(delegate).invokeVoidNoArgMethod(ReflectNames.clearStateMethod());
        }
        BlockTracer2.exit(75130);
    }

    public void resetView() {
        BlockTracer2.enter(75127);
        Object delegate = this.delegate;
        if (delegate != null) {
            Reflector.forObject(delegate).invokeVoidNoArgMethod(ReflectNames.resetViewMethod());
        }
        BlockTracer2.exit(75127);
    }

    public boolean isEnabled() {
        BlockTracer2.enter(75129);
        Object delegate = this.delegate;
        if (delegate != null) {
            Object result = Reflector.forObject(delegate).invokeNoArgMethod(ReflectNames.isEnabledMethod());
            // A missing delegate, or a result that is not a Boolean, gives false.
            if (result != null && (result instanceof Boolean)) {
                boolean booleanValue = ((Boolean) result).booleanValue();
                BlockTracer2.exit(75129);
                return booleanValue;
            }
        }
        BlockTracer2.exit(75129);
        return false;
    }

    public void setTargetObject(Object targetObject) {
        BlockTracer2.enter(75132);
        Object delegate = this.delegate;
        if (delegate != null) {
            // The parameter type is loaded by name from TARGET_OBJECT_CLASS_NAME on every call,
            // not taken from targetObject's runtime class.
            Reflector.forObject(delegate).withParameterTypes(new Class[]{Reflector.loadClass(TARGET_OBJECT_CLASS_NAME)}).withParams(new Object[]{targetObject}).invokeVoidMethod(ReflectNames.setTargetObjectMethod());
        }
        BlockTracer2.exit(75132);
    }

    public void setTag(String tag) {
        BlockTracer2.enter(75133);
        Object delegate = this.delegate;
        if (delegate != null) {
            // The parameter type is declared as String, so the tag may be null.
            Reflector.forObject(delegate).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{tag}).invokeVoidMethod(ReflectNames.setTagMethod());
        }
        BlockTracer2.exit(75133);
    }

    public void setOwner(Object owner) {
        BlockTracer2.enter(75131);
        Object delegate = this.delegate;
        if (delegate != null) {
            // The parameter type is loaded by name from OWNER_CLASS_NAME on every call, not taken
            // from owner's runtime class.
            Reflector.forObject(delegate).withParameterTypes(new Class[]{Reflector.loadClass(OWNER_CLASS_NAME)}).withParams(new Object[]{owner}).invokeVoidMethod(ReflectNames.setOwnerMethod());
        }
        BlockTracer2.exit(75131);
    }

    public void setName(String name) {
        BlockTracer2.enter(75135);
        Object delegate = this.delegate;
        if (delegate != null) {
            // Like setTag, this forwards a String-typed argument, which may be null, to a method
            // named by ReflectNames.
            Reflector.forObject(delegate).withParameterTypes(new Class[]{String.class}).withParams(new Object[]{name}).invokeVoidMethod(ReflectNames.setNameMethod());
        }
        BlockTracer2.exit(75135);
    }
}
