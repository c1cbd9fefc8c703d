/*
 * Sends the user to notification permission by a path that depends on the API level. Below Android
 * 13 it builds an app notification settings intent and starts it only if some activity can handle
 * it, and the return value says whether anything was launched. On Android 13 and above it asks for
 * the POST_NOTIFICATIONS runtime permission through an Activity and always returns true, even when
 * the context is not an Activity and nothing was requested.
 */
package com.zentezo.component.push.lzpushbase.notification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import app.common.util.DeviceInfo2

object NotificationPermissionUtil {
    /**
     * 申请权限
     * 请注意，如果使用[Context],通过[Context.startActivity]传递[requestCode]无效。
     * 需要通过Activity的[Activity.startActivityForResult]来处理权限变更
     */
    fun requestNotificationPermission(context: Context?, requestCode: Int?): Boolean {
        // A null context returns false and does nothing.
        if (context == null) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val intent = when {
                // API 26 and above use the public settings action and the package extra.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, DeviceInfo2.getAppPackageName(context))
                    }
                }

                else -> {
                    // Releases before API 26 get the action and the package and uid extras as
                    // literal strings.
                    Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                        putExtra("app_package", DeviceInfo2.getAppPackageName(context))
                        putExtra("app_uid", context.applicationInfo.uid)
                    }
                }
            }
            // Checks that an activity matches, so startActivity is not called for a settings
            // screen the device lacks.
            val hasHandler = context.packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isNotEmpty()
            if (hasHandler) {
                // A result callback needs both an Activity and a request code. Otherwise a plain
                // startActivity is used.
                if (requestCode != null && context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
            return hasHandler
        } else {
            (context as? Activity)?.run {
                //申请权限
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.POST_NOTIFICATIONS
                    ),
                    requestCode ?: 0
                )
            }
            // The grant result arrives through the Activity's permission callback, with
            // requestCode, or 0 when it is null.
            return true
        }
    }
}
