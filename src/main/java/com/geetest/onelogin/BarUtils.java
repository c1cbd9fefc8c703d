/*
 * Reads status and navigation bar sizes from platform dimension resources, or by comparing the
 * display's real metrics with its usable metrics, and reports whether a navigation bar is showing.
 * Each navigation-bar query first asks NavigationModeDetector for the current mode. A gesture-mode
 * result with needCheckNavigation false short-circuits the measurement to 0 or false. The listener
 * add and remove methods forward to the NavigationBarObserver singleton, and initNavigationBar
 * registers that same singleton with the Application. Every method brackets its work with
 * BlockTracer2.enter and exit using its own number.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class BarUtils {
    private static int getNavigationBarHeightResource(Context context) {
        int height;
        BlockTracer2.enter(75454);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Every other value, including
        // undefined, looks up the landscape dimension name.
        String str = context.getResources().getConfiguration().orientation == 1 ? "navigation_bar_height" : "navigation_bar_height_landscape";
        int identifier = context.getResources().getIdentifier(str, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so a missing dimension yields a
        // height of 0 instead of an exception.
        if (identifier > 0) {
            height = context.getResources().getDimensionPixelSize(identifier);
        } else {
            height = 0;
        }
        BlockTracer2.exit(75454);
        return height;
    }

    public static void addOnNavigationBarListener(NavigationBarListener listener) {
        BlockTracer2.enter(75458);
        NavigationBarObserver.getInstance().addOnNavigationBarListener(listener);
        BlockTracer2.exit(75458);
    }

    /**
     * Adds extraTop to each view's current top margin rather than replacing it, so calling this
     * twice on the same view doubles the offset. The activity is only null-checked, and null
     * entries in views are skipped.
     */
    public static void addTopMargin(Activity activity, int extraTop, View... views) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        BlockTracer2.enter(75455);
        if (activity == null) {
            BlockTracer2.exit(75455);
            return;
        }
        for (View view : views) {
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    // A view with no layout params gets new ones with MATCH_PARENT (-1) width and
                    // height and zero margins before the offset is added.
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -1);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    // Non-margin params are copied into MarginLayoutParams, keeping width and
                    // height with margins starting at 0. The copy is then set back on the view.
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + extraTop, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                view.setLayoutParams(marginLayoutParams);
            }
        }
        BlockTracer2.exit(75455);
    }

    public static int getActivityNavigationBarHeight(Activity activity) {
        BlockTracer2.enter(75453);
        // The detection result decides two things: whether to measure at all, and whether the
        // height comes from metrics or from the resource.
        NavigationModeDetector.Result result = NavigationModeDetector.detect(activity);
        boolean measureByDisplay = result.measureByDisplay;
        if (result.isGesture && !result.needCheckNavigation) {
            Logger3.info("isGesture and not need check navigation");
            BlockTracer2.exit(75453);
            return 0;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        int realWidth = displayMetrics.widthPixels;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics2);
        int displayHeight = displayMetrics2.heightPixels;
        int widthDiff = realWidth - displayMetrics2.widthPixels;
        boolean hasBar = false;
        // A bar is assumed when the real screen exceeds the usable area in either dimension. For
        // example, real 1080x2400 against usable 1080x2256 gives a height difference of 144.
        if (widthDiff > 0 || realHeight - displayHeight > 0) {
            hasBar = true;
        }
        if (!hasBar) {
            Logger3.info("check navigation is 0");
            BlockTracer2.exit(75453);
            return 0;
        } else if (measureByDisplay) {
            // In portrait the height difference is returned, and in any other orientation the
            // width difference. The 1080x2400 versus 1080x2256 example returns 144.
            int abs = activity.getResources().getConfiguration().orientation == 1 ? Math.abs(realHeight - displayHeight) : Math.abs(widthDiff);
            BlockTracer2.exit(75453);
            return abs;
        } else {
            // Without measureByDisplay, the platform resource height is returned even though the
            // presence test came from the metrics.
            int navigationBarHeightResource = getNavigationBarHeightResource(activity);
            Logger3.info("navigation bar height:" + navigationBarHeightResource);
            BlockTracer2.exit(75453);
            return navigationBarHeightResource;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        BlockTracer2.enter(75462);
        int height = getNavigationBarHeightResource(context);
        BlockTracer2.exit(75462);
        return height;
    }

    public static int getStatusBarHeight(Context context) {
        int height;
        BlockTracer2.enter(75450);
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            height = context.getResources().getDimensionPixelSize(identifier);
        } else {
            height = 0;
        }
        BlockTracer2.exit(75450);
        return height;
    }

    /**
     * Uses the same detection and metrics comparison as getActivityNavigationBarHeight but returns
     * only whether a difference exists.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasBar;
        BlockTracer2.enter(75452);
        NavigationModeDetector.Result result = NavigationModeDetector.detect(activity);
        if (!result.isGesture || result.needCheckNavigation) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            int realHeight = displayMetrics.heightPixels;
            int realWidth = displayMetrics.widthPixels;
            DisplayMetrics displayMetrics2 = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics2);
            int displayHeight = displayMetrics2.heightPixels;
            if (realWidth - displayMetrics2.widthPixels > 0 || realHeight - displayHeight > 0) {
                hasBar = true;
            } else {
                hasBar = false;
            }
            BlockTracer2.exit(75452);
            return hasBar;
        }
        BlockTracer2.exit(75452);
        return false;
    }

    public static void initNavigationBar(Application application) {
        BlockTracer2.enter(75457);
        NavigationBarObserver.getInstance().register(application);
        BlockTracer2.exit(75457);
    }

    public static boolean isGestureNavigation(Context context) {
        BlockTracer2.enter(75461);
        boolean isGesture = NavigationModeDetector.detect(context).isGesture;
        BlockTracer2.exit(75461);
        return isGesture;
    }

    public static void removeOnNavigationBarListener(NavigationBarListener listener) {
        BlockTracer2.enter(75459);
        NavigationBarObserver.getInstance().removeOnNavigationBarListener(listener);
        BlockTracer2.exit(75459);
    }

    public static void setDarkMode(Activity activity, boolean statusBarDark, boolean navigationBarDark) {
        BlockTracer2.enter(75456);
        // The two ROM checks are independent, so a ROM matching both gets the window extra flags
        // and the activity dark-icon call.
        if (RomUtils.isExtraFlagRom()) {
            Window window = activity.getWindow();
            StatusBarStyler.setExtraFlag(window, "EXTRA_FLAG_STATUS_BAR_DARK_MODE", statusBarDark);
            StatusBarStyler.setExtraFlag(window, "EXTRA_FLAG_NAVIGATION_BAR_DARK_MODE", navigationBarDark);
        }
        if (RomUtils.isActivityDarkModeRom()) {
            StatusBarStyler.setStatusBarDarkIcon(activity, statusBarDark);
        }
        BlockTracer2.exit(75456);
    }

    /**
     * Installs a listener on the decor view, which replaces any OnApplyWindowInsetsListener
     * previously set there. Each inset pass then reports to the given listener.
     */
    public static void setNavigationBarListener(final Activity activity, final NavigationBarListener listener) {
        BlockTracer2.enter(75460);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                BlockTracer2.enter(75409);
                if (windowInsets != null) {
                    int systemWindowInsetBottom = windowInsets.getSystemWindowInsetBottom();
                    int navigationBarHeight = BarUtils.getNavigationBarHeight(activity);
                    boolean shown = false;
                    Logger3.info("systemWindowInsetBottom:" + systemWindowInsetBottom + " navHeight:" + navigationBarHeight);
                    // The bar counts as shown only when the bottom inset exactly equals the
                    // resource height. A side bar in landscape gives a bottom inset of 0 and so
                    // reads as hidden unless the resource height is also 0.
                    if (systemWindowInsetBottom == navigationBarHeight) {
                        shown = true;
                    }
                    NavigationBarListener navigationBarListener = listener;
                    if (navigationBarListener != null) {
                        navigationBarListener.onNavigationBarChange(shown, navigationBarHeight);
                    }
                }
                // Delegating to the view's own onApplyWindowInsets keeps the decor view's default
                // inset handling, and that result is what propagates.
                WindowInsets applied = view.onApplyWindowInsets(windowInsets);
                BlockTracer2.exit(75409);
                return applied;
            }
        });
        BlockTracer2.exit(75460);
    }
}
