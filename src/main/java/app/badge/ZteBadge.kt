/*
 * Sets a launcher badge count on devices whose manufacturer or brand contains "zte". It calls a
 * named method on a launcher content provider, passing the count and the launcher activity name in
 * a Bundle. isBadgeSupported is the device check and setBadgeNum the writer.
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

class ZteBadge : BadgeManager {
    /**
     * Case-insensitive substring match on either field.
     */
    override fun isBadgeSupported(context: Context?): Boolean {
        BlockTracer2.enter(21462)
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if ((!manufacturer.contains("zte")) && (!brand.contains("zte"))) {
            BlockTracer2.exit(21462)
            return false
        }
        BlockTracer2.exit(21462)
        return true
    }

    /**
     * Returns true whenever the provider call completes without throwing; the Bundle it returns is
     * not checked. A null context gives false. Any exception, such as an unknown provider
     * authority, is logged and gives false.
     */
    override fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21463)
        try {
            if (context != null) {
                PushLog.debugTagged("ZTEBadge", "setBadgeNum badgeNum=$badgeNum")
                val extra = Bundle()
                extra.putInt("app_badge_count", badgeNum)
                // The component is passed as the launcher activity name from DeviceInfo2 alone,
                // not joined with the package.
                extra.putString("app_badge_component_name", DeviceInfo2.getLauncherActivityName(context))
                context.contentResolver.call(
                    Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"),
                    "setAppUnreadCount", null, extra)
                BlockTracer2.exit(21463)
                return true
            }
        } catch (e: Exception) {
            PushLog.errorWithTag("ZTEBadge", e)
        }
        BlockTracer2.exit(21463)
        return false
    }

    companion object
}
