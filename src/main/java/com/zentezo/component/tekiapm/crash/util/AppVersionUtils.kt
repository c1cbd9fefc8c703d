/*
 * Reads the app's version name and code from the package manager and builds the text blocks of a
 * crash file: a header of crash and device facts, the process's memory status from
 * /proc/self/status, and a footer telling whether the app was in the foreground. Each block begins
 * or ends with a newline, so the blocks can be joined as they are.
 */
package com.zentezo.component.tekiapm.crash.util

import android.content.Context
import android.os.Build
import com.zentezo.component.tekiapm.utils.isAppForeground
import com.zentezo.component.tekiapm.utils.isRooted
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's version as the package manager gives it, and the text blocks of a crash file.
 */
object AppVersionUtils {

    /**
     * versionCode is null when the package can't be read.
     */
    data class AppVersion(val versionName: String, val versionCode: Int?)

    fun getAppVersion(context: Context?): AppVersion {
        /**
         * A null context makes the !! throw inside the try, so it gives ("unknown", null), as a
         * missing package does.
         */
        return try {
            val info = context!!.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            AppVersion(info.versionName ?: "unknown", info.versionCode)
        } catch (e: Exception) {
            AppVersion("unknown", null)
        }
    }

    fun buildHeader(startTime: Date, crashTime: Date, crashType: String, appId: String, appVersion: String): String {
        // Times print to the millisecond with a numeric zone offset such as +0000. A new format is
        // made on each call.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        return "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n" +
            "Crash type: '" + crashType + "'\n" +
            "Start time: '" + format.format(startTime) + "'\n" +
            "Crash time: '" + format.format(crashTime) + "'\n" +
            "App ID: '" + appId + "'\n" +
            "App version: '" + appVersion + "'\n" +
            "Rooted: '" + (if (isRooted()) "Yes" else "No") + "'\n" +
            "API level: '" + Build.VERSION.SDK_INT + "'\n" +
            "OS version: '" + Build.VERSION.RELEASE + "'\n" +
            "Manufacturer: '" + Build.MANUFACTURER + "'\n" +
            "Brand: '" + Build.BRAND + "'\n" +
            "Model: '" + Build.MODEL + "'\n" +
            "Build fingerprint: '" + Build.FINGERPRINT + "'\n"
    }

    /** The process's memory status, written after the crash log. */
    fun getCrashHeader(): String {
        // An unreadable status file gives the line unknown in place of its text.
        val status = try {
            File("/proc/self/status").readText()
        } catch (e: Exception) {
            "unknown\n"
        }
        return "\nmemory info:\n$status"
    }

    fun getCrashFooter(): String {
        return "\nforeground:\n" + (if (isAppForeground()) "yes" else "no") + "\n"
    }
}
