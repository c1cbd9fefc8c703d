/*
 * Sets a launcher badge count on devices whose manufacturer or brand contains "zuk". It calls a
 * badge content provider method with the count and an empty shortcut id list. Unlike the other
 * writers, it reports success only when the provider returns a reply.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

class ZukBadge : BadgeManager {
    /**
     * Case-insensitive substring match on manufacturer or brand.
     */
    override fun isBadgeSupported(context: Context?): Boolean {
        BlockTracer2.enter(21517)
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if ((!manufacturer.contains("zuk")) && (!brand.contains("zuk"))) {
            BlockTracer2.exit(21517)
            return false
        }
        BlockTracer2.exit(21517)
        return true
    }

    /**
     * Returns false for a null context, for a null Bundle from the provider, or after a logged
     * exception. The notification is unused.
     */
    override fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21518)
        try {
            if (context != null) {
                PushLog.debugTagged("ZukBadge", "setBadgeNum badgeNum=$badgeNum")
                val extra = Bundle()
                // The list is always empty, so no shortcut ids are sent with the count.
                val arrayId: ArrayList<String?> = ArrayList()
                extra.putStringArrayList("app_shortcut_custom_id", arrayId)
                extra.putInt("app_badge_count", badgeNum)
                val bundle = context.contentResolver.call(
                    Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra)
                // A non-null reply is the only success signal; its contents are never read.
                if (bundle != null) {
                    BlockTracer2.exit(21518)
                    return true
                }
            }
        } catch (e: Exception) {
            PushLog.warnWithTag("ZukBadge", e)
        }
        BlockTracer2.exit(21518)
        return false
    }

    companion object
}
