/*
 * Switches status- and navigation-bar icons between dark and light, and makes the bars
 * transparent, choosing a path by ROM and API level. ROMs are detected from system properties read
 * by reflection on android.os.SystemProperties. MIUI windows get a vendor extra flag set by
 * reflection, Flyme windows go through WindowFlagHelper, and others use WindowInsetsController on
 * API 30+ or the legacy system-UI visibility flags below it. Bar heights come from the framework's
 * dimen resources. The transparent-bar helpers overwrite the decor view's visibility flags, so
 * icon colour has to be set after them.
 */
package com.ralrotec.ivoice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.common.AppContextHolder;
import app.common.Logger2;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class StatusBarUtils {
  /**
   * Delegates to WindowFlagHelper, which also sets the status bar colour to 0; the result is true
   * whatever happens.
   */
  public static boolean setLightStatusBarCompat(Window window, boolean dark) {
    BlockTracer2.enter(19300);
    WindowFlagHelper.setWindowLightStatusBar(window, dark);
    BlockTracer2.exit(19300);
    return true;
  }

  /**
   * 修改Miui改变状态栏字体图标颜色
   *
   * @param window      传入当前的 Window
   * @param darkModeEnable true 字体图标改成深色 , false 字体图标改成浅色
   * @return MIUI 扩展标志设置成功时为 true
   */
  public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkModeEnable) {
    BlockTracer2.enter(19302);
    boolean result = false;
    if (window != null) {
      Class clazz = window.getClass();
      try {
        int darkModeFlag = 0;
        // The flag value is read from MIUI's own LayoutParams class. On other ROMs Class.forName
        // throws, the first catch swallows it, and the result stays false.
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field =
            layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        Method extraFlagField =
            clazz.getMethod("setExtraFlags", int.class, int.class);
        // setExtraFlags takes a value and a mask. Enabling passes the flag as both, and disabling
        // passes 0 as the value so that only that bit is cleared.
        if (darkModeEnable) {
          extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
        } else {
          extraFlagField.invoke(window, 0, darkModeFlag);
        }
        result = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The standard light-status-bar flag is also toggled, whether or not the MIUI call worked,
      // and a failure here does not change the result.
      try {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (darkModeEnable) {
          window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
          window.getDecorView().setSystemUiVisibility(systemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    BlockTracer2.exit(19302);
    return result;
  }

  public static void setActivityLightStatusBar(Activity activity) {
    BlockTracer2.enter(19292);
    if (activity == null) {
      BlockTracer2.exit(19292);
      return;
    }
    setWindowLightStatusBar(activity.getWindow());
    BlockTracer2.exit(19292);
  }

  public static void setWindowLightStatusBar(Window window) {
    BlockTracer2.enter(19293);
    if (window == null) {
      BlockTracer2.exit(19293);
      return;
    }

    if (isMiuiRom()) {
      // The return value is not checked, so MIUI windows also get the standard light appearance
      // set below.
      setMiuiStatusBarDarkMode(window, true);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowInsetsController insetsController = window.getInsetsController();
        if (insetsController != null) {
          // setSystemBarsAppearance changes only the bits inside the mask, so OR-ing the current
          // appearance just turns the light-status-bar bit on.
          insetsController.setSystemBarsAppearance(
              insetsController.getSystemBarsAppearance() | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
              WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
          );
        }
      }else {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    } else if (isFlymeRom()) {
      setLightStatusBarCompat(window, true);
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        try {
          View decorView = window.getDecorView();
          WindowInsetsController insetsController = window.getInsetsController();
          if (insetsController != null) {
            insetsController.setSystemBarsAppearance(
                insetsController.getSystemBarsAppearance() | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            );
          }
        }catch (Exception e){
          // If the insets controller call throws, the legacy visibility flag is set instead.
          int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
          window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
      }else {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }
    BlockTracer2.exit(19293);
  }

  public static int getActivityStatusBarMode(Activity activity) {
    BlockTracer2.enter(19289);
    if (activity == null) {
      BlockTracer2.exit(19289);
      return 0;
    }
    int mode = getWindowStatusBarMode(activity.getWindow());
    BlockTracer2.exit(19289);
    return mode;
  }

  /**
   * Returns 0 for a null window or for an API 30+ window with no insets controller. It returns 1
   * when the MIUI reflection succeeded, 2 on Flyme, and 3 on the standard paths. Every non-null
   * branch that changes something clears dark icons, so calling this also turns the status bar
   * icons light.
   */
  public static int getWindowStatusBarMode(Window window) {
    BlockTracer2.enter(19290);
    int mode = 0;
    if (window == null) {
      BlockTracer2.exit(19290);
      return mode;
    }

    // MIUI is detected by calling setMiuiStatusBarDarkMode with false, which clears the flag while
    // testing for it. A non-MIUI window falls through because that call returns false.
    if (setMiuiStatusBarDarkMode(window, false)) {
      mode = 1;
    } else if (isFlymeRom()) {
      setLightStatusBarCompat(window, false);
      mode = 2;
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowInsetsController insetsController = window.getInsetsController();
        if (insetsController != null) {
          insetsController.setSystemBarsAppearance(
              insetsController.getSystemBarsAppearance() & ~WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
              WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
          );

          mode = 3;
        }
      }else {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mode = 3;
      }
    }
    BlockTracer2.exit(19290);
    return mode;
  }

  /**
   * The activity argument is not read; the app context's resources are used. If the framework has
   * no such dimen, getIdentifier returns 0 and getDimensionPixelSize throws
   * Resources.NotFoundException.
   */
  public static int getNavigationBarHeight(Activity activity) {
    BlockTracer2.enter(19298);
    Resources resources = AppContextHolder.getContext().getResources();
    int resourceId = resources.getIdentifier("navigation_bar_height",
        "dimen", "android");
    int height = resources.getDimensionPixelSize(resourceId);
    BlockTracer2.exit(19298);
    return height;
  }

  public static int getSystemStatusBarHeight() {
    BlockTracer2.enter(19296);
    // Resources.getSystem() gives framework resources without the app's own configuration applied.
    int resourceId = Resources.getSystem().getIdentifier("status_bar_height",
        "dimen", "android");
    int height = Resources.getSystem().getDimensionPixelSize(resourceId);
    BlockTracer2.exit(19296);
    return height;
  }

  public static int getStatusBarHeight(Context context) {
    BlockTracer2.enter(19297);
    // 获得状态栏高度
    Resources resources = AppContextHolder.getContext().getResources();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen",
        "android");
    int height = resources.getDimensionPixelSize(resourceId);
    BlockTracer2.exit(19297);
    return height;
  }

  /**
   * Calls the hidden static SystemProperties.get(key, defaultValue) by reflection, and invoke
   * ignores the receiver for a static method. A reflection failure returns null rather than
   * defaultValue, and the ROM checks treat null as empty through TextUtils.isEmpty.
   */
  public static String getSystemProperty(String key, String defaultValue) {
    BlockTracer2.enter(19305);
    try {
      Class<?> clz = Class.forName("android.os.SystemProperties");
      Method get = clz.getMethod("get", String.class, String.class);
      String value = (String) (get.invoke(clz, key, defaultValue));
      BlockTracer2.exit(19305);
      return value;
    } catch (ClassNotFoundException e) {
      Logger2.debug("SystemUtil=================>" + e.getMessage());
      BlockTracer2.exit(19305);
      return null;
    } catch (NoSuchMethodException e) {
      Logger2.debug("SystemUtil=================>" + e.getMessage());
      BlockTracer2.exit(19305);
      return null;
    } catch (IllegalAccessException e) {
      Logger2.debug("SystemUtil=================>" + e.getMessage());
      BlockTracer2.exit(19305);
      return null;
    } catch (IllegalArgumentException e) {
      Logger2.debug("SystemUtil=================>" + e.getMessage());
      BlockTracer2.exit(19305);
      return null;
    } catch (InvocationTargetException e) {
      Logger2.debug("SystemUtil=================>" + e.getMessage());
    }
    BlockTracer2.exit(19305);
    return null;
  }

  public static boolean isMiuiRom() {
    BlockTracer2.enter(19303);
    String miuiVer = getSystemProperty("ro.miui.ui.version.name", "");
    // A null or empty MIUI version name means the ROM is not MIUI.
    if (!TextUtils.isEmpty(miuiVer)) {
      BlockTracer2.exit(19303);
      return true;
    }
    BlockTracer2.exit(19303);
    return false;
  }

  public static boolean isFlymeRom() {
    BlockTracer2.enter(19304);
    String displayId = getSystemProperty("ro.build.display.id", "");
    if (TextUtils.isEmpty(displayId)) {
      BlockTracer2.exit(19304);
      return false;
    }
    // The second test lowercases the id first, so the match is case-insensitive.
    if(displayId.contains("flyme")||displayId.toLowerCase().contains("flyme")){
      BlockTracer2.exit(19304);
      return true;
    }
    BlockTracer2.exit(19304);
    return false;
  }

  /**
   * isDarkMode true sets the light-navigation-bar appearance, which draws dark icons; below API 26
   * nothing changes.
   */
  public static void setLightNavigationBar(Window window, boolean isDarkMode) {
    BlockTracer2.enter(19294);
    if (window == null) {
      BlockTracer2.exit(19294);
      return;
    }
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 30) {
      WindowInsetsController insetsController = window.getInsetsController();
      if (insetsController != null) {
        int appearance = insetsController.getSystemBarsAppearance();
        if (isDarkMode) {
          insetsController.setSystemBarsAppearance(
              appearance | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
              WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
          );
        } else {
          insetsController.setSystemBarsAppearance(
              appearance & ~WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
              WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
          );
        }
      }
    } else if (sdkInt >= Build.VERSION_CODES.O) {
      View decorView = window.getDecorView();
      int uiFlags = decorView.getSystemUiVisibility();
      if (isDarkMode) {
        uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      } else {
        uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      }
      decorView.setSystemUiVisibility(uiFlags);
    }
    BlockTracer2.exit(19294);
  }


  public static void setDrawsSystemBarBackgrounds(Activity activity) {
    BlockTracer2.enter(19295);
    if (activity == null) {
      BlockTracer2.exit(19295);
      return;
    }

    Window window = activity.getWindow();
    if (window == null) {
      BlockTracer2.exit(19295);
      return;
    }
    // The flags are read once before any change, so each test below sees the window's original
    // state.
    int flag = window.getAttributes().flags;
    if ((flag & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    if ((flag & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == 0) {
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
    // Flyme windows keep their navigation bar colour.
    if (window.getNavigationBarColor() != Color.TRANSPARENT && !isFlymeRom()) {
      window.setNavigationBarColor(Color.TRANSPARENT);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Navigation icons are switched to dark on API 26 and above.
      setLightNavigationBar(window, true);
    }
    BlockTracer2.exit(19295);
  }


  public static void makeStatusBarTransparent(Activity activity) {
    BlockTracer2.enter(19280);
    // The activity must not be null, because its window is dereferenced with no check.
    applyTransparentStatusBar(activity.getWindow());

    setDrawsSystemBarBackgrounds(activity);
    BlockTracer2.exit(19280);
  }

  public static void applyTransparentStatusBar(Window window) {
    BlockTracer2.enter(19283);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    // This replaces the whole visibility value and drops any light-status-bar flag set earlier, so
    // dark icons must be applied again after this call.
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    BlockTracer2.exit(19283);
  }

  public static void makeStatusAndNavBarTransparent(Activity activity) {
    BlockTracer2.enter(19281);
    Window window = activity.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    // As in applyTransparentStatusBar, but content is also laid out under the navigation bar and
    // both bar colours are cleared.
    window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    window.setNavigationBarColor(Color.TRANSPARENT);
    // On API 26+, this then adds the light-navigation-bar flag on top of the flags just written.
    setDrawsSystemBarBackgrounds(activity);
    BlockTracer2.exit(19281);
  }

}
