/*
 * Reads the app's version code from the package manager and also keeps a cached version code that
 * can be set.
 */
package com.zentezo.component.paylauncher.util

import android.content.Context

internal object PayVersionUtil {


    /**
     * Starts at 0 and is set only by setCachedVersionCode or direct writes; getVersionCode does
     * not update it.
     */
    @JvmField
    var cachedVersionCode: Int = 0

    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
            return versionCode
        } catch (e: Exception) {
            PayLogger.logError("PayVersionUtil", "fail to get version code", e)
        }
        return versionCode
    }


    fun setCachedVersionCode(versionCode: Int) {
        cachedVersionCode = versionCode
    }
}
