/*
 * Makes an Android window edge-to-edge with coloured or transparent system bars.
 * setImmersiveWindow ignores a null window and stops the decor view from fitting system windows,
 * so content draws behind the bars. It then passes the colours to one of three API-level branches
 * and finally sets the icon shade through the insets controller. Each branch enables system bar
 * background drawing and clears the translucent flags before it assigns colours, because the
 * platform draws bar colours only under that flag and the translucent flags override them.
 */
package com.ralrotec.ivoice.utils

import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

object StatusBarUtils2 {
    /**
     * 设置沉浸式全屏。
     *
     * @param window 当前窗口，可传 null 表示不处理。
     * @param statusBarColor 状态栏背景色。
     * @param navigationBarColor 导航栏背景色。
     * @param isLightStatusBar 是否使用深色状态栏图标（即浅色背景）。
     * @param isLightNavigationBar 是否使用深色导航栏图标（仅 Android 8.0+ 有效）。
     */
    fun setImmersiveWindow(
        window: Window?,
        statusBarColor: Int = Color.TRANSPARENT,
        navigationBarColor: Int = Color.TRANSPARENT,
        isLightStatusBar: Boolean = true,
        isLightNavigationBar: Boolean = true
    ) {
        if (window == null) {
            return
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Checked newest first: API 29+ uses the colours as given, 26 to 28 swaps a transparent
        // navigation bar for a dark scrim, and older versions always use that scrim.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                applyQImmersive(window, statusBarColor, navigationBarColor)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                applyOreoImmersive(window, statusBarColor, navigationBarColor)
            }
            else -> {
                applyLegacyImmersive(window, statusBarColor, navigationBarColor)
            }
        }
        setLightStatusBarIcons(window, isLightStatusBar, isLightNavigationBar)
    }

    /** The transparent-bar form that names the icon shades alone. */
    fun setImmersiveWindow(window: Window?, lightStatusBar: Boolean, lightNavigationBar: Boolean) =
        setImmersiveWindow(window, isLightStatusBar = lightStatusBar, isLightNavigationBar = lightNavigationBar)

    /**
     * 设置状态栏和导航栏图标亮暗。
     *
     * @param window 当前窗口。
     * @param isLightStatusBar `true` 表示深色图标，浅色状态栏背景；`false` 表示浅色图标，深色状态栏背景。
     * @param isLightNavigationBar 导航栏图标亮暗设置，仅 Android 8.0+ 有效。
     */
    fun setLightStatusBarIcons(
        window: Window,
        isLightStatusBar: Boolean,
        isLightNavigationBar: Boolean
    ) {
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = isLightStatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            insetsController.isAppearanceLightNavigationBars = isLightNavigationBar
        }
    }

    /**
     * Android 8.0 以下版本的沉浸式实现，导航栏固定使用半透明黑色。
     */
    fun applyLegacyImmersive(window: Window, statusBarColor: Int, navigationBarColor: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = Color.parseColor("#80000000")
    }

    /**
     * Android 8.0 ~ 9.0 的沉浸式实现。
     */
    fun applyOreoImmersive(window: Window, statusBarColor: Int, navigationBarColor: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = statusBarColor
        // Color.TRANSPARENT is 0, so only an exact 0 is replaced: the default argument gets the
        // scrim, while a colour such as 0x00FFFFFF, also invisible, passes through unchanged.
        if (navigationBarColor == Color.TRANSPARENT) {
            window.navigationBarColor = Color.parseColor("#80000000")
        }else {
            window.navigationBarColor = navigationBarColor
        }
    }

    /**
     * Android 10.0 及以上版本的沉浸式实现。
     */
    fun applyQImmersive(window: Window, statusBarColor: Int, navigationBarColor: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
        // Stops the system from adding its own contrast scrim behind the bars, which would
        // otherwise tint a transparent status or navigation bar on API 29+.
        window.isNavigationBarContrastEnforced = false
        window.isStatusBarContrastEnforced = false
    }
}
