/*
 * Detects Huawei and Honor devices and sets the badge by calling the change_badge method of the
 * Huawei launcher's content provider with a bundle of package, launcher activity and count.
 * setBadgeNum ignores the notification and delegates to updateBadgeViaProvider, which returns true
 * only when the provider call hands back a non-null bundle.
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

internal class HuaweiBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        // Either name counts as a lowercase substring of manufacturer or brand, e.g. manufacturer
        // "HUAWEI" with brand "HONOR" already passes this first check.
        if (manufacturer.contains("huawei") || brand.contains("huawei")) return true
        if (manufacturer.contains("honor") || brand.contains("honor")) return true
        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        return updateBadgeViaProvider(context, badgeNum)
    }

    fun updateBadgeViaProvider(context: Context?, badgeNum: Int): Boolean {
        try {
            if (context == null) {
                PushLog.errorTagged("HuaweiBagde", "setBadgeNum error:badgeNum=$badgeNum")
                return false
            }

            PushLog.debugTagged("HuaweiBagde", "setBadgeNum badgeNum=$badgeNum")

            val bundle = Bundle()
            bundle.putString("package", context.packageName)
            bundle.putString("class", DeviceInfo2.getLauncherActivityName(context))
            bundle.putInt("badgenumber", badgeNum)

            // A null resolver or a null reply from the provider both yield false; exceptions
            // thrown by the call are caught below and also yield false.
            val contentResolver = context.contentResolver ?: return false
            contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle
            ) ?: return false
        } catch (e: Exception) {
            PushLog.warnWithTag("HuaweiBagde", e)
            return false
        }
        return true
    }

    companion object
}
