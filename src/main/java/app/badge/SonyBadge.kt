/*
 * Sets a launcher badge count on devices whose manufacturer or brand string contains "sony". It
 * first queues an asynchronous insert into a launcher content provider, and if that setup throws
 * it sends a legacy update broadcast instead. Each public method pairs a BlockTracer2 enter and
 * exit, with one id per method, on every return path.
 */
package app.badge

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.Notification
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Locale

class SonyBadge : BadgeManager {
    /**
     * The test is a case-insensitive substring match on either field, so a match on manufacturer
     * or on brand alone is enough.
     */
    override fun isBadgeSupported(context: Context?): Boolean {
        BlockTracer2.enter(21255)
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if ((!manufacturer.contains("sony")) && (!brand.contains("sony"))) {
            BlockTracer2.exit(21255)
            return false
        }
        BlockTracer2.exit(21255)
        return true
    }

    /**
     * A null context returns false without trying either path.
     */
    override fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21256)
        if (context != null) {
            try {
                PushLog.debugTagged("SonyBadge", "setBadgeNum badgeNum=$badgeNum")
                val values = ContentValues()
                values.put("badge_count", badgeNum)
                values.put("package_name", context.packageName)
                values.put("activity_name", DeviceInfo2.getLauncherActivityName(context))
                // The insert runs on the handler's worker thread, so true here means only that it
                // was queued. Constructing the handler on a thread without a Looper throws, which
                // falls into the catch below.
                InsertHandler(context.contentResolver).startInsert(
                    0,
                    null,
                    Uri.parse("content://com.sonymobile.home.resourceprovider/badge"),
                    values
                )
                BlockTracer2.exit(21256)
                return true
            } catch (e: Exception) {
                // The fallback also returns true, because sendBroadcast gives no delivery result.
                val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                // A count of 0 or less sets this flag to false. For example, 0 hides the badge,
                // while 3 shows it with the text "3".
                intent.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
                    badgeNum > 0
                )
                intent.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                    DeviceInfo2.getLauncherActivityName(context)
                )
                intent.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.MESSAGE",
                    badgeNum.toString()
                )
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.packageName)
                context.sendBroadcast(intent)
                BlockTracer2.exit(21256)
                return true
            }
        }
        BlockTracer2.exit(21256)
        return false
    }

    /**
     * Empty subclass used only to reach startInsert. No completion callback is overridden, so the
     * insert result is never seen.
     */
    internal class InsertHandler(cr: ContentResolver?) :
        AsyncQueryHandler(cr)

    companion object
}
