/*
 * Detects Samsung devices by the lowercase substring "samsu" in manufacturer or brand and sets the
 * badge with the generic badge-count broadcast. setBadgeNum only inspects the notification to log
 * a warning and then always delegates to updateBadgeViaIntent. That method sends the broadcast and
 * reports true once it is sent, or false on a null context or any exception.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class SamsungBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("samsu") || brand.contains("samsu")) return true
        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        // On API 27 (O_MR1) and later a null notification is only logged as a warning; the
        // broadcast is still sent, and the notification is never passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (notification == null) {
                PushLog.warnTagged("SamsungBadge", "setBadgeNum warn system version >= 9.0 must set notification")
            }
        }
        return updateBadgeViaIntent(context, badgeNum)
    }

    fun updateBadgeViaIntent(context: Context?, badgeNum: Int): Boolean {
        try {
            if (context != null) {
                PushLog.debugTagged("SamsungBadge", "setBadgeNum badgeNum=$badgeNum")

                val launcherClassName = DeviceInfo2.getLauncherActivityName(context)
                val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
                intent.putExtra("badge_count", badgeNum)
                intent.putExtra("badge_count_package_name", context.packageName)
                intent.putExtra("badge_count_class_name", launcherClassName)
                // The extra flag is added only on API 26 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.addFlags(0x01000000)
                }

                context.sendBroadcast(intent)
                return true
            } else return false
        } catch (e: Exception) {
            PushLog.warnWithTag("SamsungBadge", e)
            return false
        }
    }

    companion object
}
