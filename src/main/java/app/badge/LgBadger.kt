/*
 * Detects LG devices and sets the badge with the generic badge-count broadcast carrying count,
 * package and launcher activity name. It returns false on a null context or any exception and true
 * once the broadcast is sent.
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

internal class LgBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        // Plain substring match on the lowercase names, so any manufacturer or brand containing
        // "lg" anywhere counts as supported.
        if (manufacturer.contains("lg") || brand.contains("lg")) return true
        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        try {
            if (context == null) return false

            PushLog.debugTagged("LGBadge", "setBadgeNum = $badgeNum")

            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", badgeNum)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", DeviceInfo2.getLauncherActivityName(context))
            // The extra flag is added only on API 26 (O) and later; older releases get the
            // broadcast without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(0x01000000)
            }

            context.sendBroadcast(intent)
        } catch (e: Exception) {
            PushLog.errorWithTag("LGBadge", e)
            return false
        }
        return true
    }

    companion object
}
