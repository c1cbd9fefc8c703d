/*
 * Detects Lenovo devices and sets the badge by writing a row into the Lenovo launcher's badge
 * content provider, keyed by package name. setBadgeNum first queries for an existing row for this
 * package, then updates it or inserts a new one, so a second call updates the row the first call
 * inserted.
 */
package app.badge

import android.app.Notification
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import java.util.Locale

internal class LenovoBadger : BadgeManager {

    override fun isBadgeSupported(context: Context?): Boolean {
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (manufacturer.contains("lenovo") || brand.contains("lenovo")) return true
        return false
    }

    override fun setBadgeNum(
        context: Context?,
        notification: Notification?,
        badgeNum: Int
    ): Boolean {
        // Checked outside the try, so a null context returns false without logging an error.
        if (context == null) return false

        PushLog.debugTagged("LenovoBadge", "setBadgeNum badgeNum=$badgeNum")

        val contentValues = ContentValues()
        contentValues.put("class", DeviceInfo2.getLauncherActivityName(context))
        contentValues.put("package", context.packageName)
        contentValues.put("badgecount", badgeNum)
        contentValues.put("extraData", "")

        val uri = Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges")
        var cursor: Cursor? = null
        val columns = arrayOf("class", "package", "badgecount", "extraData")
        val selectionArgs = arrayOf(context.packageName)
        try {
            cursor = context.contentResolver.query(
                uri, columns,
                "package=?", selectionArgs, null
            );
            // Any matching row means an update in place; a null cursor or zero rows falls through
            // to an insert.
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                context.contentResolver.update(uri, contentValues, "package=?", selectionArgs)
            } else {
                context.contentResolver.insert(uri, contentValues)
            }
        } catch (e: Exception) {
            PushLog.errorWithTag("LenovoBadge", e)
            return false
        } finally {
            // Runs on both the success path and the exception path, so the cursor is closed before
            // true or false is returned.
            cursor?.close()
        }
        return true
    }

    companion object
}
