/*
 * Detects HTC devices by a case-insensitive substring match on manufacturer or brand, and sets the
 * badge through two HTC launcher broadcasts. The first addresses the launcher activity by name and
 * the second the package by name; both carry the same count. Any exception ends the attempt and
 * returns false, and true is returned only after both broadcasts are sent.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class HtcBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("htc") || brand.contains("htc")) return true

        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        try {
            if (context == null) return false

            PushLog.debugTagged("HtcBadge", "setBadgeNum badgeNum=$badgeNum")

            val intent = Intent("com.htc.launcher.action.SET_NOTIFICATION")
            intent.putExtra(
                "com.htc.launcher.extra.COMPONENT",
                DeviceInfo2.getLauncherActivityName(context)
            );
            intent.putExtra("com.htc.launcher.extra.COUNT", badgeNum)
            context.sendBroadcast(intent)

            // Sent only after the first broadcast succeeded; if that one throws, this one is never
            // sent and false is returned.
            val shortcutIntent = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
            shortcutIntent.putExtra("packagename", context.packageName)
            shortcutIntent.putExtra("count", badgeNum)
            context.sendBroadcast(shortcutIntent)
        } catch (e: Exception) {
            PushLog.warnWithTag("HtcBadge", e)
            return false
        }
        return true
    }

    companion object
}
