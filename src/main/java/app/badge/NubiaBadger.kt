/*
 * Detects Nubia devices and sets the badge by calling setAppBadgeCount on the Nubia launcher's
 * unreadMark content provider. The bundle carries only the count, with no package or activity
 * name, and the provider's reply is ignored, so true means the call returned without throwing.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class NubiaBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("nubia") || brand.contains("nubia")) return true

        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        try {
            // Returns inside the try, so a null context gives false without any log line.
            if (context == null) return false

            PushLog.debugTagged("NubiaBadge", "setBadgeNum = $badgeNum")

            val bundle = Bundle()
            bundle.putInt("app_badge_count", badgeNum)
            context.contentResolver.call(
                Uri.parse("content://cn.nubia.launcher.unreadMark"),
                "setAppBadgeCount", null, bundle
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("NubiaBadge", e)
            return false
        }
        return true
    }

    companion object
}
