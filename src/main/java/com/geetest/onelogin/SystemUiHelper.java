/*
 * Applies a OneLoginThemeConfig to an Activity window. applyOnStart builds one set of system UI
 * flags from the layout, hide-navigation and light-bar settings, sets bar colors, and writes the
 * flags to the decor view at the end. The resume and configuration-change entry points resize
 * dialog-themed windows: in multi-window mode through adjustDialogSize and applyDialogLayout,
 * otherwise, on resume, through DialogPositioner. Each public entry returns early on a null
 * config.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * <pre>
 *     @desc  : 对状态栏颜色，导航栏颜色、字体颜色的修改, 以及弹窗尺寸调整
 * </pre>
 */
public abstract class SystemUiHelper {

    /**
     * 根据样式变换字体颜色
     */
    private static boolean isLightStyle(UserInterfaceStyle style, Activity activity) {
        BlockTracer2.enter(75850);
        boolean isLightStyle = true;
        // UNSPECIFIED follows the app's current night mode, DARK gives false, and any other value
        // keeps the default true; a null style throws NullPointerException at the switch.
        switch (style) {
            case UNSPECIFIED:
                // Light unless the night bits in uiMode equal UI_MODE_NIGHT_YES, so an undefined
                // night mode also counts as light.
                isLightStyle = (activity.getApplicationContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
                break;
            case DARK:
                isLightStyle = false;
                break;
            default:
                break;
        }
        BlockTracer2.exit(75850);
        return isLightStyle;
    }


    /**
     * 设置状态栏颜色及导航栏颜色
     */
    private static void setBarColors(Activity activity, int statusBarColor, int navigationBarColor) {
        BlockTracer2.enter(75851);
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds itself, and the translucent flag must be
        // cleared, or setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the system may add a contrast scrim over the bars; turning
            // enforcement off lets the configured color show as given.
            window.setStatusBarContrastEnforced(false);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusBarColor);

        // The translucent navigation flag is cleared only when BarUtils reports a navigation bar;
        // the navigation color is set either way.
        if (BarUtils.hasNavigationBar(activity)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        window.setNavigationBarColor(navigationBarColor);
        BlockTracer2.exit(75851);
    }

    /**
     * 根据系统顶部适配
     */
    private static int addAppearanceFlags(Activity activity, int uiFlags, boolean lightStatusBar, boolean lightNavBar) {
        BlockTracer2.enter(75852);
        // android 11以上使用windowInsetsController 方法设置statusBar字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 the light-bar state goes through the insets controller and uiFlags
            // is returned unchanged.
            applyBarAppearance(activity, lightStatusBar, lightNavBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 to 10 get both legacy light flags; below 8 only the status bar flag is
            // added, since the light navigation flag starts at Android 8.
            if (lightStatusBar) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (lightNavBar) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else if (lightStatusBar) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // BarUtils.setDarkMode is called on every API level after the flags are chosen.
        BarUtils.setDarkMode(activity, lightStatusBar, lightNavBar);
        BlockTracer2.exit(75852);
        return uiFlags;
    }

    private static void applyBarAppearance(Activity activity, boolean lightStatusBar, boolean lightNavBar) {
        BlockTracer2.enter(75853);
        WindowInsetsController insetsController = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insetsController = activity.getWindow().getDecorView().getWindowInsetsController();
        } else {
            insetsController = activity.getWindow().getInsetsController();
        }
        // setSystemBarsAppearance(value, mask) changes only the masked bit: passing the bit as
        // value sets light bars, meaning dark icons, and passing 0 clears it. Nothing happens when
        // no controller is available.
        if (insetsController != null) {
            if (lightStatusBar) {
                insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }

            if (lightNavBar) {
                insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            } else {
                insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
        BlockTracer2.exit(75853);
    }

    /**
     * 隐藏系统导航栏
     */
    private static int hideNavigationBar(Activity activity, int uiFlags) {
        BlockTracer2.enter(75854);
        // On Android 11 and up the bar is hidden directly through the controller and uiFlags is
        // returned unchanged; a swipe shows it again for a while.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = activity.getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Older versions rely on the caller passing these flags to setSystemUiVisibility;
            // sticky immersive mode hides the bar again after a swipe.
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        BlockTracer2.exit(75854);
        return uiFlags;
    }

    public static void onConfigChanged(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75857);
        if (config == null) {
            Logger3.log("UI config is null when onActivityConfigChanged");
            BlockTracer2.exit(75857);
            return;
        }
        // Only a dialog-themed window in multi-window mode is resized on a configuration change;
        // in every other case this method does nothing.
        if (!isMultiWindow(activity)) {
            BlockTracer2.exit(75857);
            return;
        }
        if (!config.isDialogTheme()) {
            BlockTracer2.exit(75857);
            return;
        }
        adjustDialogSize(activity, config);
        BlockTracer2.exit(75857);
    }

    private static void adjustDialogSize(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75859);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Display metrics are in pixels, so the dialog config values are converted through
        // DensityUtils.toPx before the height comparison.
        wm.getDefaultDisplay().getMetrics(metrics);
        int dialogWidthPx = DensityUtils.toPx(activity.getApplicationContext(), config.getDialogWidth());
        int dialogHeightPx = DensityUtils.toPx(activity.getApplicationContext(), config.getDialogHeight());
        int dialogX = DensityUtils.toPx(activity.getApplicationContext(), config.getDialogX());
        int dialogY = DensityUtils.toPx(activity.getApplicationContext(), config.getDialogY());
        Logger2.logWarn("adjustDialogSize enter" + " dialogWidthPx:" + dialogWidthPx + " dialogHeightPx:" + dialogHeightPx + " metrics.width:" + metrics.widthPixels + " metrics.height:" + metrics.heightPixels);
        // Only height is capped: e.g. a 1200 px dialog on a 1000 px tall display with a 60 px
        // status bar becomes 940 px; width and offsets are kept.
        if (dialogHeightPx > metrics.heightPixels) {
            dialogHeightPx = metrics.heightPixels - BarUtils.getStatusBarHeight(activity);
        }
        applyDialogLayout(activity, dialogWidthPx, dialogHeightPx, dialogX, dialogY, config.isDialogBottom());
        Logger2.logWarn("adjustDialogSize to " + dialogWidthPx + " " + dialogHeightPx);
        BlockTracer2.exit(75859);
    }

    private static void applyDialogLayout(Activity activity, int width, int height,
                                          int x, int y, boolean bottom) {
        BlockTracer2.enter(75860);
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.x = x;
        // With bottom gravity the y offset is not applied; otherwise y is set and the existing
        // gravity stays as it was.
        if (bottom) {
            params.gravity = Gravity.BOTTOM;
        } else {
            params.y = y;
        }
        // Changes to the params object take effect only once written back with setAttributes.
        window.setAttributes(params);
        BlockTracer2.exit(75860);
    }

    public static void applyOnStart(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75849);
        if (config == null) {
            Logger3.log("UI config is null when onStart");
            BlockTracer2.exit(75849);
            return;
        }
        // Config colors may be resource ids; they are resolved here, and a value that is not a
        // color resource is passed through unchanged.
        int statusBarColor = ResourceUtils.resolveResourceId(activity, config.getStatusBarColor());
        int navigationBarColor = ResourceUtils.resolveResourceId(activity, config.getNavigationBarColor());
        boolean bgLayoutInStatusBar = config.isBgLayoutInStatusBar();
        boolean bgLayoutInNavigationBar = config.isBgLayoutInNavigationBar();
        UserInterfaceStyle statusBarStyle = config.getStatusBarStyle();
        UserInterfaceStyle navigationBarStyle = config.getNavigationBarStyle();

        int uiFlags;
        // Dialog themes ignore bgLayoutInStatusBar: a bottom dialog sets both layout flags or
        // neither, following bgLayoutInNavigationBar, and a centered dialog always sets both.
        // Full-screen themes take each flag from its own setting.
        if (config.isDialogTheme()) {
            if (config.isDialogBottom()) {
                if (bgLayoutInNavigationBar) {
                    uiFlags = computeUiFlags(true, true);
                } else {
                    uiFlags = computeUiFlags(false, false);
                }
            } else {
                uiFlags = computeUiFlags(true, true);
            }
        } else {
            uiFlags = computeUiFlags(bgLayoutInStatusBar, bgLayoutInNavigationBar);
        }

        boolean navigationBarHidden = config.getNavigationBarHidden();
        if (navigationBarHidden) {
            // hideNavigationBar may add flags (before Android 11) or act on the window directly;
            // any added flags are applied later in one call.
            uiFlags = hideNavigationBar(activity, uiFlags);
        }
        // 设置状态栏、导航栏颜色
        setBarColors(activity, statusBarColor, navigationBarColor);
        // 添加亮色开关
        uiFlags = addAppearanceFlags(activity, uiFlags, isLightStyle(statusBarStyle, activity), isLightStyle(navigationBarStyle, activity));
        // setSystemUiVisibility replaces all flags at once, so it must come after every step that
        // adds to uiFlags.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiFlags);
        }
        BlockTracer2.exit(75849);
    }

    /**
     * Starts from LAYOUT_STABLE and adds LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION per
     * argument; the start value holds neither bit, so a false argument just leaves that bit off,
     * e.g. (true, false) gives STABLE | LAYOUT_FULLSCREEN.
     */
    private static int computeUiFlags(boolean bgLayoutInStatusBar, boolean bgLayoutInNavigationBar) {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiFlags = bgLayoutInStatusBar ? uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : uiFlags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiFlags = bgLayoutInNavigationBar ? uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : uiFlags & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        return uiFlags;
    }

    public static void applyWebViewOnResume(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75856);
        if (config == null) {
            BlockTracer2.exit(75856);
            return;
        }
        try {
            // The web page window is resized only when both the general and the web view dialog
            // theme are enabled.
            if (config.isDialogTheme() && config.isWebViewDialogTheme()) {
                // In multi-window mode sizing uses adjustDialogSize with its height cap; otherwise
                // the config values go to DialogPositioner without pixel conversion here.
                if (isMultiWindow(activity)) {
                    adjustDialogSize(activity, config);
                } else {
                    DialogPositioner.position(activity, config.getDialogWidth(), config.getDialogHeight(), config.getDialogX(), config.getDialogY(), config.isDialogBottom());
                }
            }
        } catch (Exception e) {
            // Any exception during sizing is logged and swallowed, so the resume callback always
            // completes.
            Logger3.log(e.toString());
        }
        BlockTracer2.exit(75856);
    }

    public static void applyOnResume(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75855);
        if (config == null) {
            Logger3.log("UI config is null when onResume");
            BlockTracer2.exit(75855);
            return;
        }
        try {
            // Unlike applyWebViewOnResume, only the dialog theme flag is checked here.
            if (config.isDialogTheme()) {
                if (isMultiWindow(activity)) {
                    adjustDialogSize(activity, config);
                } else {
                    DialogPositioner.position(activity, config.getDialogWidth(), config.getDialogHeight(), config.getDialogX(), config.getDialogY(), config.isDialogBottom());
                }
            }
        } catch (Exception e) {
            Logger3.log(e.toString());
        }
        BlockTracer2.exit(75855);
    }

    private static boolean isMultiWindow(Activity activity) {
        BlockTracer2.enter(75861);
        // isInMultiWindowMode is an Activity method available from Android 7 (API 24).
        boolean isMultiWindow = activity.isInMultiWindowMode();
        BlockTracer2.exit(75861);
        return isMultiWindow;
    }

    public static void applyOnWebConfigChanged(Activity activity, OneLoginThemeConfig config) {
        BlockTracer2.enter(75858);
        if (config == null) {
            Logger3.log("UI config is null when onWebActivityConfigChanged");
            BlockTracer2.exit(75858);
            return;
        }
        // All three conditions must hold; outside multi-window no resizing is done on a
        // configuration change.
        if (isMultiWindow(activity) && config.isDialogTheme() && config.isWebViewDialogTheme()) {
            adjustDialogSize(activity, config);
        }
        BlockTracer2.exit(75858);
    }
}
