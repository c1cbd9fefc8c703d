/*
 * Reports device and app facts: build fields read once when the object is first loaded, the
 * current process name from the proc filesystem, and package-manager lookups for the launcher
 * activity, package name and version code, plus whether notifications are enabled. Each lookup
 * takes a nullable Context and returns null, 0 or false when it is null, and three of the four
 * also catch failures and return the same value.
 */
package app.common.util

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object DeviceInfo2 {
    @JvmStatic
    val  manufacturer:String=Build.MANUFACTURER
    val  product:String=Build.PRODUCT
    val  board:String=Build.BOARD
    @JvmStatic
    val  release:String=Build.VERSION.RELEASE
    @JvmStatic
    val model: String = Build.MODEL
    @JvmStatic
    val brand: String = Build.BRAND

    @JvmStatic
    val processName = try {
        val pid = android.os.Process.myPid()
        val cmdlineFile = File("/proc/$pid/cmdline")
        val reader = BufferedReader(FileReader(cmdlineFile))
        val processName = reader.readLine().trim { it <= ' ' }
        reader.close()
        processName
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }


    @JvmStatic
    fun getLauncherActivityName(context: Context?): String? {
        val packageManager = context?.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        try {
            val activities = packageManager?.queryIntentActivities(intent, 0)
            // The elvis return exits with null when there is no package manager; the first
            // launcher activity from this app's own package wins, compared case-insensitively.
            for (info in activities ?: return null) {
                // Check if the package name matches the target package
                if (info.activityInfo.applicationInfo.packageName.equals(context?.packageName, ignoreCase = true)) {
                    return info.activityInfo.name
                }
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }


    @JvmStatic
    @Synchronized
    fun getAppPackageName(context: Context?): String? {
        try {
            if (context != null) {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                return pi.packageName
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Synchronized
    fun getVersionCode(context: Context?): Int {
        try {
            val pi = context?.packageManager?.getPackageInfo(context.packageName, 0)
            // A missing context, package manager or package info yields 0.
            return pi?.versionCode ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    fun areNotificationsEnabled(context: Context?): Boolean {
        context?.let {
            val notification = NotificationManagerCompat.from(it)
            return notification.areNotificationsEnabled()
        }
        return false
    }

}
