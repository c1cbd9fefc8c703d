/*
 * Decides whether an activity uses the given close animations by checking two things in order.
 * First, its theme resource, read by reflection from the ContextThemeWrapper field, must differ
 * from the style named by styleName. Second, each animation ID must equal the ID that the
 * activity's resources give for that animation's short name. Any exception along the way, such as
 * a missing field or an ID with no resource, leaves the result false.
 */
package com.geetest.onelogin;

import android.app.Activity;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Field;

public abstract class CustomAnimationChecker {
    public static boolean isCustomAnimation(Activity activity, String styleName, int closeEnterAnimation, int closeExitAnimation) {
        BlockTracer2.enter(71829);
        boolean hasCustomAnimation = false;
        Logger2.logVerbose("checkCustomAnimation activityCloseEnterAnimation=" + closeEnterAnimation + ", activityCloseExitAnimation=" + closeExitAnimation);
        try {
                // 通过反射读取ContextThemeWrapper的mThemeResource，获取Activity主题
                Class contextTheme = Class.forName("android.view.ContextThemeWrapper");
                Field mThemeField = contextTheme.getDeclaredField("mThemeResource");
                mThemeField.setAccessible(true);
                // The value is read from this activity instance, and the cast assumes the field
                // holds an Integer; anything else throws and the method returns false.
                int mTheme = (Integer) mThemeField.get(activity);
                Logger2.logVerbose("checkCustomAnimation mThemeResource=" + mTheme);
                // 取到默认主题，进行比较
                int defaultThemeId = ResourceIds.getStyleId(styleName, activity);
                Logger2.logVerbose("checkCustomAnimation defaultThemeId=" + defaultThemeId);
                // A theme equal to the default style skips the animation check entirely, so the
                // method returns false.
                if (mTheme != defaultThemeId) {
                    // 自定义动画
                    String closeEnterName = activity.getResources().getResourceName(closeEnterAnimation);
                    String closeExitName = activity.getResources().getResourceName(closeExitAnimation);
                    Logger2.logVerbose("checkCustomAnimation closeEnterName=" + closeEnterName + ", closeExitName=" + closeExitName);
                    // getResourceName yields a full name such as pkg:anim/slide_out; keeping the
                    // text after the last slash gives slide_out, the short name that getAnimId
                    // looks up again.
                    closeEnterName = closeEnterName.substring(closeEnterName.lastIndexOf("/") + 1);
                    closeExitName = closeExitName.substring(closeExitName.lastIndexOf("/") + 1);
                    Logger2.logVerbose("checkCustomAnimation closeEnterResName=" + closeEnterName + ", closeExitResName=" + closeExitName);
                    int nActivityCloseEnterAnimation = ResourceIds.getAnimId(closeEnterName, activity);
                    int nActivityCloseExitAnimation = ResourceIds.getAnimId(closeExitName, activity);
                    Logger2.logVerbose("checkCustomAnimation nActivityCloseEnterAnimation=" + nActivityCloseEnterAnimation + ", nActivityCloseExitAnimation=" + nActivityCloseExitAnimation);
                    // Both IDs must match their looked-up values; a single mismatch keeps the
                    // result false.
                    if (closeEnterAnimation == nActivityCloseEnterAnimation && closeExitAnimation == nActivityCloseExitAnimation) {
                        hasCustomAnimation = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BlockTracer2.exit(71829);
            return hasCustomAnimation;
    }
}
