/*
 * Sets the light-status-bar flag and the status bar colour through handles that are looked up once
 * by reflection. The static block resolves the handles when the class loads. A failed lookup
 * leaves a null handle or a zero flag, and the setters then skip that part.
 * setWindowLightStatusBar is the entry point: it toggles the decor view flag and then sets the
 * colour to 0.
 */
package com.ralrotec.ivoice.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class WindowFlagHelper {
  public static Method statusBarDarkIconIntMethod;
  public static Method statusBarDarkIconBoolMethod;
  public static Field statusBarColorField;
  /**
   * Stays 0 if the field lookup fails. OR-ing or masking with 0 leaves the visibility unchanged,
   * so setViewLightStatusBar then makes no call.
   */
  public static int lightStatusBarFlag;
  static {
    try {
      statusBarDarkIconIntMethod =
          Activity.class.getMethod("setStatusBarDarkIcon", new Class[]{int.class});
    } catch (NoSuchMethodException ignore) {
      ignore.printStackTrace();
    }
    try {
      statusBarDarkIconBoolMethod =
          Activity.class.getMethod("setStatusBarDarkIcon", new Class[]{boolean.class});
    } catch (NoSuchMethodException ignore) {
      ignore.printStackTrace();
    }
    try {
      statusBarColorField =
          WindowManager.LayoutParams.class.getField("statusBarColor");
    } catch (NoSuchFieldException ignore) {
      ignore.printStackTrace();
    }

    try {
      lightStatusBarFlag =
          View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
    } catch (NoSuchFieldException ignore) {
      ignore.printStackTrace();
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
    }
  }

  /**
   * The window must not be null. The colour is written into the window attributes by reflection
   * and applied through setAttributes only when it differs from the current value.
   */
  public static void setWindowStatusBarColor(Window window, int color) {
    BlockTracer2.enter(19312);
    WindowManager.LayoutParams attributes = window.getAttributes();
    if (statusBarColorField != null) {
      try {
        int originColor = statusBarColorField.getInt(attributes);
        if (originColor != color) {
          statusBarColorField.set(attributes, color);
          window.setAttributes(attributes);
        }
      } catch (IllegalAccessException ignore) {
        ignore.printStackTrace();
      }
    }
    BlockTracer2.exit(19312);
  }

  public static void setViewLightStatusBar(View decorView, boolean isDark) {
    BlockTracer2.enter(19311);

    int systemUiVisibility = decorView.getSystemUiVisibility();
    // isDark true ORs the flag in, and false masks it out while keeping every other visibility
    // bit.
    int visibility = isDark ? (lightStatusBarFlag | systemUiVisibility) :
        (systemUiVisibility & (~lightStatusBarFlag));

    // The view is written only when the value actually changed.
    if (visibility != systemUiVisibility) {
      decorView.setSystemUiVisibility(visibility);
    }
    BlockTracer2.exit(19311);
  }

  public static void setWindowLightStatusBar(Window window, boolean isDark) {
    BlockTracer2.enter(19313);
    View decorView = window.getDecorView();
    if (decorView != null) {
      setViewLightStatusBar(decorView, isDark);
      // Colour 0 is fully transparent.
      setWindowStatusBarColor(window, 0);
    }
    BlockTracer2.exit(19313);
  }
}
