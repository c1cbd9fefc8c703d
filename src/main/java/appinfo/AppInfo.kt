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
}
