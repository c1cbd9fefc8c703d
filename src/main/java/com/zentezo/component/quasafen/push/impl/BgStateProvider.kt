/*
 * Builds a list of state strings for the background limits that now apply to the app. These are
 * battery optimization not being ignored, background restriction on Android P and later, and Data
 * Saver restriction on a metered network. Each check adds at most one entry, so the list is empty
 * when none apply.
 */
package com.zentezo.component.quasafen.push.impl

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.push.model.ClientState

/**
 * 后台限制状态收集器。
 */
internal object BgStateProvider : () -> List<String> {
    override fun invoke(): List<String> = collectStates()

    private fun collectStates(): List<String> {
        val result = mutableListOf<String>()
        val context = getAppContext()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val sdkInt = Build.VERSION.SDK_INT
        if (!powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            result.add(ClientState.BATTERY_OPT.state)
        }
        // isBackgroundRestricted exists only from API 28 (P), so older devices skip this check.
        if (sdkInt >= Build.VERSION_CODES.P) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (activityManager.isBackgroundRestricted) {
                result.add(ClientState.BG_RESTRICTED.state)
            }
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both conditions must hold, so Data Saver on an unmetered network adds nothing.
        if (connectivityManager.isActiveNetworkMetered
            && connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        ) {
            result.add(ClientState.DATA_SAVER_RESTRICTED.state)
        }
        return result
    }
}
