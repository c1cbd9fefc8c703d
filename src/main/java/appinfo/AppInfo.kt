package appinfo

/**
 * The QuasaFen SDK's own name, which prefixes its log tags, and its switches.
 */
object AppInfo {
    const val appName = "QuasaFen"

    /**
     * The IDL calls go over HTTP; the websocket transport is off.
     */
    fun isWebSocketEnable(): Boolean = false

    /** The app's build number (its version code), sent with every analytics event. */
    fun build(context: android.content.Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }

    /** The device's time zone id, such as "Asia/Shanghai". */
    fun timezone(): String = java.util.TimeZone.getDefault().id
}
