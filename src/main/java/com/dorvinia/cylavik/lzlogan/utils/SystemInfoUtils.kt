/*
 * Reads the Android release, device model and app version name, with "" when a value is missing.
 */
package com.dorvinia.cylavik.lzlogan.utils

import android.content.Context
import android.os.Build

object SystemInfoUtils {
    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    /** The app's version name, "" without a context or package info. */
    @JvmStatic
    fun getAppVersion(context: Context?): String = try {
        // A null context throws here; the catch turns it into "".
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
