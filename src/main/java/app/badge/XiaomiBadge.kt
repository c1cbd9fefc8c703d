/*
 * Sets a launcher badge count on devices whose manufacturer or brand contains "xiaomi", choosing
 * between two mechanisms by a system UI version. setBadgeNum reads isOldMiui, which reads
 * miuiVersion, which runs getprop through getSystemProperty. A version of 6 or lower, or an
 * unknown one, sends a broadcast that needs a context. Newer versions set the count by reflection
 * on the notification, which needs a notification. Any exception from either path is caught in
 * setBadgeNum, logged, and turned into false.
 */
package app.badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import app.badge2.BadgeManager
import app.common.util.DeviceInfo2
import app.common.util.PushLog
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.util.Locale

class XiaomiBadge : BadgeManager {
    override fun isBadgeSupported(context: Context?): Boolean {
        BlockTracer2.enter(21402)
        val manufacturer = DeviceInfo2.manufacturer.lowercase(Locale.getDefault())
        val brand = DeviceInfo2.brand.lowercase(Locale.getDefault())
        if (!manufacturer.contains("xiaomi") && !brand.contains("xiaomi")) {
            BlockTracer2.exit(21402)
            return false
        }
        BlockTracer2.exit(21402)
        return true
    }

    /**
     * A null context returns false. Otherwise the component string is package name, "/", launcher
     * activity name, and true means only that the broadcast was sent.
     */
    fun sendBroadcastBadge(context: Context?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21406)
        if (context != null) {
            val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
            intent.putExtra(
                "android.intent.action.APPLICATION_MESSAGE_UPDATE",
                context.packageName + "/" + DeviceInfo2.getLauncherActivityName(context)
            )
            intent.putExtra("android.intent.extra.update_application_message_text", badgeNum)
            context.sendBroadcast(intent)
            BlockTracer2.exit(21406)
            return true
        } else {
            BlockTracer2.exit(21406)
            return false
        }
    }

    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * A null notification logs an error and returns false. Reflection failures are not caught
     * here; they propagate to setBadgeNum.
     */
    fun reflectBadge(notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21407)
        if (notification == null) {
            PushLog.errorTagged("XiaoMiBadge", "setBadgeNum error: notification cannot be NULL")
            BlockTracer2.exit(21407)
            return false
        }

        PushLog.debugTagged("XiaoMiBadge", "setBadgeNum badgeNum =$badgeNum")
        // Reads the notification's extraNotification field and calls its setMessageCount(int). A
        // missing field or method throws.
        val extraNotificationField = notification.javaClass.getDeclaredField("extraNotification")
        val extraNotification = extraNotificationField[notification]
        // If the field holds null, the safe calls skip the invoke and the method still returns
        // true.
        val methodSetMessageCount =
            extraNotification?.javaClass?.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
        methodSetMessageCount?.invoke(extraNotification, badgeNum)
        BlockTracer2.exit(21407)
        return true
    }

    /**
     * 获取miui版本号
     *
     * @return 版本号，未知版本返回 -1
     */
    val miuiVersion: Int
        get() {
            BlockTracer2.enter(21404)
            // Stays -1 unless an integer parses after the first "V". For example, "V10" gives
            // index 1, substring "10", result 10. "V" alone fails the index check, and a
            // non-numeric suffix hits the catch; both leave -1.
            var miuiVersionCode = -1
            val versionProperty = "ro.miui.ui.version.name"
            val line = getSystemProperty(versionProperty)
            // A null or empty property, or one with no "V", leaves the version unknown.
            if (!line.isNullOrEmpty() && line.contains("V")) {
                val index = line.indexOf("V") + 1
                if (index < line.length) {
                    val versionName = line.substring(index)
                    try {
                        miuiVersionCode = Integer.parseInt(versionName)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            BlockTracer2.exit(21404)
            return miuiVersionCode
        }

    /**
     * 获取系统属性信息
     *
     * @param property 属性名
     * @return 属性值，读取失败返回 null
     */
    fun getSystemProperty(property: String): String? {
        BlockTracer2.enter(21403)
        var reader: BufferedReader? = null
        var process: Process? = null
        try {
            // Runs getprop as a child process and returns only the first line of its standard
            // output.
            process = Runtime.getRuntime().exec("getprop $property")
            reader = BufferedReader(InputStreamReader(process.inputStream), 1024)
            val line: String = reader.readLine()
            reader.close()
            return line
        } catch (ex: IOException) {
            // An IOException from starting or reading the process yields null, which miuiVersion
            // treats as unknown.
            return null
        } finally {
            // Runs on every exit path. It closes the reader again (a second close of a
            // BufferedReader has no effect) and destroys the process.
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            process?.destroy()
            BlockTracer2.exit(21403)
        }
    }

    /**
     * 是否是旧的 MIUI（版本号不大于 6，未知版本也算旧版本）
     */
    val isOldMiui: Boolean
        get() {
            BlockTracer2.enter(21405)
            // -1 counts as old, so an unreadable version routes setBadgeNum to the broadcast path.
            // For example, 6 gives true and 7 gives false.
            if (miuiVersion > 6) {
                BlockTracer2.exit(21405)
                return false
            }
            BlockTracer2.exit(21405)
            return true
        }

    override fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        BlockTracer2.enter(21408)
        try {
            // The version is not cached, so each call here spawns a new getprop process.
            val result = if (isOldMiui) {
                sendBroadcastBadge(context, badgeNum)
            } else {
                reflectBadge(notification, badgeNum)
            }
            BlockTracer2.exit(21408)
            return result
        } catch (e: Exception) {
            PushLog.errorWithTag("XiaoMiBadge", e)
        }
        // Reached only after a caught exception.
        BlockTracer2.exit(21408)
        return false
    }

    companion object
}
