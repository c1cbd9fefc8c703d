/*
 * Detects Oppo devices and sets the badge by one of two routes chosen at call time. setBadgeNum
 * ignores the notification and delegates to setBadgeNumWithFallback, which builds the
 * unsettledevent intent, asks the package manager whether any receiver is registered for it, and
 * either broadcasts it or calls setAppBadgeCount on the com.android.badge provider.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class OppoBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("oppo") || brand.contains("oppo")) return true
        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        return setBadgeNumWithFallback(context, badgeNum)
    }

    fun setBadgeNumWithFallback(context: Context?, badgeNum: Int): Boolean {
        try {
            // A null context is logged as an error before returning false, unlike the exception
            // path, which logs a warning.
            if (context == null) {
                PushLog.errorTagged("OppoBadge", "setBadgeNum error: context is NULL")
                return false
            }

            PushLog.debugTagged("OppoBadge", "setBadgeNum badgeNum=$badgeNum")

            val intent = Intent("com.oppo.unsettledevent")
            intent.putExtra("pakeageName", context.packageName)
            intent.putExtra("number", badgeNum)
            intent.putExtra("upgradeNumber", badgeNum)

            // Broadcast if a receiver exists, otherwise go through the badge provider
            val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
            if (receivers.isNotEmpty()) {
                context.sendBroadcast(intent)
            } else {
                val bundle = Bundle()
                bundle.putInt("app_badge_count", badgeNum)
                // The reply is not used: a null reply returns true at once and a non-null one
                // reaches the true below, so only exceptions produce false.
                context.contentResolver.call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, bundle
                ) ?: return true
            }
        } catch (e: Exception) {
            PushLog.warnWithTag("OppoBadge", e)
            return false
        }
        return true
    }

    companion object
}
