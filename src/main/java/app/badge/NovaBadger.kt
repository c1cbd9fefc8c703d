/*
 * Sets the badge by inserting an unread-count row into the content provider at the teslacoilsw
 * notifier authority, and reports support when manufacturer or brand contains "nova". The row is
 * tagged with package and launcher activity, and the URI returned by the insert is not checked, so
 * true means only that no exception was thrown.
 */
package app.badge

import android.app.Notification
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class NovaBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("nova") || brand.contains("nova")) return true

        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        try {
            if (context == null) return false

            PushLog.debugTagged("NovaBadge", "setBadgeNum badgeNum=$badgeNum")

            val contentValues = ContentValues()
            // Tag format is package/activity, e.g. com.example.app/com.example.app.MainActivity.
            contentValues.put(
                "tag",
                context.packageName + "/" + DeviceInfo2.getLauncherActivityName(context)
            )
            contentValues.put("count", badgeNum)
            context.contentResolver.insert(
                Uri.parse("content://com.teslacoilsw.notifier/unread_count"),
                contentValues
            )
        } catch (e: Exception) {
            PushLog.errorWithTag("NovaBadge", e)
            return false
        }
        return true
    }

    companion object
}
