/*
 * Returns the component class name of the activity held in AppStateWatcher's shared reference, or
 * the literal "unknown" when no name can be resolved.
 */
package com.zentezo.component.tekiapm.utils;

import android.app.Activity;
import android.content.ComponentName;

import com.zentezo.component.basetool.common.AppStateWatcher;

import java.lang.ref.Reference;

/**
 * <b>ClassName:</b> CurrentActivityName<br>
 * <b>Description:</b> 获取当前页面 类名<br>
 */

public final class CurrentActivityName {

    public static final CurrentActivityName INSTANCE = new CurrentActivityName();

    public static String getCurrentActivityName() {
        Reference<Activity> currentActivityRef = AppStateWatcher.currentActivity;
        // The reference may be unset or its referent already cleared; each null in the chain falls
        // through to the "unknown" result.
        Activity activity = currentActivityRef != null ? currentActivityRef.get() : null;

        ComponentName component = activity != null ? activity.getComponentName() : null;
        String cls = component != null ? component.getClassName() : null;

        return (cls != null) ? cls : "unknown";
    }
}
