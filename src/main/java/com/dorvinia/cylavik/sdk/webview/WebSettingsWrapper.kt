package com.dorvinia.cylavik.sdk.webview

import android.webkit.CookieManager
import android.webkit.WebSettings

/**
 * LWebSettings over the platform WebSettings.
 */
class WebSettingsWrapper(private val settings: WebSettings) : LWebSettings() {

    override fun setJavaScriptEnabled(enabled: Boolean) {
        settings.javaScriptEnabled = enabled
    }

    /**
     * Cookies are process-wide in the platform engine: this sets CookieManager's switch.
     */
    override fun setSettingCookieEnable(enabled: Boolean) {
        CookieManager.getInstance().setAcceptCookie(enabled)
    }
}
