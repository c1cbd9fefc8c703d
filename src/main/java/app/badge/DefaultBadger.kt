/*
 * Reports badge support on every device and sets the launcher icon count by sending a generic
 * badge-count broadcast that names the package and its launcher activity. The result only says
 * whether the broadcast went out; nothing is read back from a launcher.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog

internal class DefaultBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean = true

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        // A null context returns false before anything is built; any exception while building or
        // sending is logged as an error and also returns false.
        try {
            if (context == null) return false

            PushLog.debugTagged("DefaultBadge", "setBadgeNum = $badgeNum")

            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", badgeNum)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", DeviceInfo2.getLauncherActivityName(context))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(0x01000000)
            }
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            PushLog.errorWithTag("DefaultBadge", e)
            return false
        }
        return true
    }

    companion object
}
