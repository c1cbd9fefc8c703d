package app.common

import com.ralrotec.ivoice.BuildConfig

/**
 * Whether the app runs as a debug build: debug logging, debug toasts and the debug state reset on
 * the main page follow it.
 */
object DebugBuild {

    @JvmField
    val enabled: Boolean = BuildConfig.DEBUG

    val isEnabled: Boolean
        get() = enabled
}
