/*
 * Collects the query parameters for an auth request. buildParams fills a new map on each call from
 * the shared appId, this app's version code and the given device id, plus a fixed device type and
 * an empty subAppId.
 */
package app.auth

import android.content.Context
import android.content.pm.PackageManager
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 鉴权信息参数
 */
object AuthParams {

    @JvmField
    var baseUrl = "https://auth-pre.example"

    /**
     * Starts empty, and buildParams reads the current value on every call, so a later assignment
     * does not change maps that were already built.
     */
    @JvmField
    var appId = ""

    fun buildParams(context: Context, deviceId: String): MutableMap<String?, String?> {
        BlockTracer2.enter(40807)
        val map: MutableMap<String?, String?> = HashMap()
        map["appId"] = appId
        map["clientVersion"] = getVersionCode(context).toString()
        map["deviceId"] = deviceId
        map["deviceType"] = "android"
        map["subAppId"] = ""
        BlockTracer2.exit(40807)
        return map
    }

    fun getVersionCode(context: Context): Int {
        BlockTracer2.enter(40808)
        var versionCode = 0
        try {
            // Looks up this app's own package with no extra flags and reads its integer
            // versionCode.
            val pm = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pm.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // Unknown package: the version code stays 0
        }
        BlockTracer2.exit(40808)
        return versionCode
    }
}
