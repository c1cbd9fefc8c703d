/*
 * Collects app, device and tracker identifiers into one flat map for the web page. Package info
 * gives the version name and code, Build and AppChannelInfo supply device and channel fields, and
 * TrackerUtils supplies the identification values that fill fixed keys. Each identifier key falls
 * back to an empty string when its section or value is missing.
 */
package com.ralrotec.ivoice.common.webview.jsb.methods

import android.content.Context
import android.os.Build
import app.channel.AppChannelInfo
import com.ralrotec.ivoice.common.webview.jsb.JsbCommand
import com.ralrotec.ivoice.utils.tracker.TrackerUtils
import org.json.JSONObject

object GetAppInfoHandler : JsbCommand {
    private const val methodName: String = "getAppInfo"

    override suspend fun execute(context: Context, params: JSONObject): Map<String, Any> {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        val version = packageInfo.versionName ?: ""
        // From API 28 the long version code is used and narrowed with toInt, which keeps only its
        // low 32 bits; older releases read the deprecated int field.
        val buildVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode
        }
        val model = Build.MODEL ?: ""
        val system = "android ${Build.VERSION.SDK_INT}"
        val deviceId = AppChannelInfo.deviceId
        val channel = AppChannelInfo.channelName

        val identifications =TrackerUtils.getIdentificationsSafe()
        val result = mutableMapOf<String, Any>(
            "version" to version,
            "buildVersion" to buildVersion,
            "model" to model,
            "system" to system,
            "deviceId" to deviceId,
            "channel" to channel
        )
        if (identifications.hasInfo()) {
            val info = identifications.info
            result.apply {
                put("oaId", info.oaid ?: "")
                put("vaId", info.vaid ?: "")
                put("aaId", info.aaid ?: "")
            }
        } else {
            result.apply {
                put("oaId", "")
                put("vaId", "")
                put("aaId", "")
            }
        }

        if (identifications.hasIds()) {
            val ids = identifications.ids
            result.apply {
                put("androidId", ids.oaid ?: "")
                // When this value equals the marker NOPERMISSION, the imei key is left out
                // entirely instead of being set to an empty string.
                if (ids.vaid != "NOPERMISSION") {
                    put("imei", ids.vaid ?: "")
                }
                put("macAddr", ids.udid ?: "")
                put("serailNo", ids.cuid ?: "")
            }
        } else {
            result.apply {
                put("androidId", "")
                put("imei", "")
                put("macAddr", "")
                put("serailNo", "")
            }
        }

        // These three fields are added whichever identification sections were present.
        result["attribute_ua"] = TrackerUtils.getUserAgent()
        result["manufacturer"] = Build.MANUFACTURER
        result["smId"] = AppChannelInfo.customChannel

        return result
    }

    override fun getActionName(): String {
        return methodName
    }
}
