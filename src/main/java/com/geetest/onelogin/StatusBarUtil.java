/*
 * Sets how dark the status-bar icons are through platform-specific methods found by reflection.
 * The static initializer looks up an Activity method setStatusBarDarkIcon(boolean) once, and
 * setDarkStatusIcon calls it only when that lookup succeeded. setMiuiStatusBarFlag reads a named
 * int flag from MiuiWindowManager.LayoutParams and passes it to the window's setExtraFlags. Where
 * these classes or methods are absent, calls do nothing.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

abstract class StatusBarUtil {
    private static Method darkIconMethod;

    static {
        try {
            darkIconMethod = Activity.class.getMethod("setStatusBarDarkIcon", new Class[]{Boolean.TYPE});
        } catch (NoSuchMethodException e) {
        }
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        BlockTracer2.enter(78159);
        Method method = darkIconMethod;
        if (method != null) {
            try {
                method.invoke(activity, new Object[]{Boolean.valueOf(dark)});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
            }
        }
        BlockTracer2.exit(78159);
    }

    public static void setMiuiStatusBarFlag(Window window, String darkModeFlag, boolean darkMode) {
        BlockTracer2.enter(78160);
        if (window != null) {
            Class<?> clazz = window.getClass();
            // Any reflection failure, such as a missing class, field or method, is swallowed, so
            // the call does nothing.
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // getInt on a static field ignores its object argument. darkModeFlag must name an
                // int field of that class, or the catch ends the call.
                int flag = layoutParams.getField(darkModeFlag).getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                if (darkMode) {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(flag), Integer.valueOf(flag)});
                } else {
                    extraFlagField.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(flag)});
                }
            } catch (Exception e) {
            }
        }
        BlockTracer2.exit(78160);
    }
}
