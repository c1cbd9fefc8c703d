/*
 * Sets a launcher badge count on devices whose manufacturer or brand contains "vivo" by sending
 * one broadcast that carries the package, the launcher activity and the count. setBadgeNum only
 * forwards to sendBadge and returns its result.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

class VivoBadge : BadgeManager {
    /**
     * Case-insensitive substring match on manufacturer or brand; either match is enough.
     */
    override fun isBadgeSupported(context: Context?): Boolean {
        BlockTracer2.enter(21343)
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if ((!manufacturer.contains("vivo")) && (!brand.contains("vivo"))) {
            BlockTracer2.exit(21343)
            return false
        }
        BlockTracer2.exit(21343)
        return true
    }

    /**
     * Returns false for a null context, or when building or sending the intent throws (logged as a
     * warning). Otherwise it returns true, which means only that the broadcast was sent.
     */
    fun sendBadge(context: Context?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21342)
        try {
            if (context == null) {
                PushLog.errorTagged("VivoBadge", "setBadgeNum error: context is NULL")
                BlockTracer2.exit(21342)
                return false
            }

            PushLog.debugTagged("VivoBadge", "setBadgeNum badgeNum=$badgeNum")
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", DeviceInfo2.getLauncherActivityName(context))
            // The count goes out unchanged as an Int extra, so 0 is sent as 0.
            intent.putExtra("notificationNum", badgeNum)
            // 8.0 及以上让后台的接收者也能收到该广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(0x01000000)
            }
            context.sendBroadcast(intent)
            BlockTracer2.exit(21342)
            return true
        } catch (e: Exception) {
            PushLog.warnWithTag("VivoBadge", e)
            BlockTracer2.exit(21342)
            return false
        }
    }

    /**
     * The notification argument is ignored on this device family.
     */
    override fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21344)
        val vivoResult = sendBadge(context, badgeNum)
        BlockTracer2.exit(21344)
        return vivoResult
    }

    companion object
}
