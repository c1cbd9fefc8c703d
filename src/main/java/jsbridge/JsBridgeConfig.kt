package jsbridge

import com.dorvinia.cylavik.sdk.webview.WebViewSdk

/**
 * Settings of the page bridge: the URL scheme that page calls use, which bridge a web view gets,
 * and which pages may call the app (URL patterns, or every page in debug mode).
 */
object JsBridgeConfig {

    /** Scheme of the bridge's URLs: scheme://dispatch_message/ and scheme://private/setresult/... */
    @JvmField
    var scheme: String = "jsbridge"

    /** True gives new web views SimplifyJsBridgeImpl instead of LizhiJsBridgeImpl. */
    @JvmField
    var isUseSimpleBridge: Boolean = false

    /** In debug mode every page may call the app. */
    @JvmField
    var debug: Boolean = false

    /** Patterns (regular expressions) of the page URLs that may call the app. */
    @JvmField
    var allowedUrlRegex: List<String> = emptyList()

    var debugMode: Boolean
        get() = debug
        set(value) {
            debug = value
        }

    /** The patterns as the service config names them. */
    var urlJsbPatternWhiteList: List<String?>
        get() = allowedUrlRegex
        set(value) {
            allowedUrlRegex = value.filterNotNull()
        }

    fun reset() {
        isUseSimpleBridge = false
        debug = false
        allowedUrlRegex = emptyList()
    }

    /**
     * True when the URL matches one of the patterns.
     */
    @JvmStatic
    fun isAllowedUrl(url: String?): Boolean {
        if (url == null) return false
        return allowedUrlRegex.any { pattern -> runCatching { Regex(pattern).matches(url) }.getOrDefault(false) }
    }
}

object JsBridgeConfigurator {
    /**
     * Runs block on the bridge settings, once the SDK has its context.
     */
    fun jsBridgeConfig(sdk: WebViewSdk.WebViewSdkCallback, block: JsBridgeConfig.() -> Unit) {
        JsBridgeConfig.block()
    }
}

fun WebViewSdk.WebViewSdkCallback.jsBridgeConfig(block: JsBridgeConfig.() -> Unit) {
    JsBridgeConfigurator.jsBridgeConfig(this, block)
}
