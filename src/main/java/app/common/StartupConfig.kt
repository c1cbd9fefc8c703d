package app.common

/**
 * Switches read while the app starts, before any remote config has arrived (AppConfig reads them
 * in its static fields).
 */
object StartupConfig {

    /** Whether the app's own DNS (AppConfig's appdnsHttp urls) starts closed: nothing in the app closes it. */
    @JvmStatic
    fun isAppDnsClosed(): Boolean = false
}
