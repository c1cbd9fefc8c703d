package com.ralrotec.ivoice.boot.task

import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.webview.WebViewSdk
import jsbridge.JsBridgeConfig
import jsbridge.JsBridgeConfigurator

class WebViewBootTask(vararg request: String) :
    BootTask("BOOT_WEBVIEW_TASK", *request) {

    override suspend fun bootRun() {
        Logz.i("BootWebViewTask", "bootRun")
        WebViewSdk.withContext(CommonUtils.getAppContext()) {
            configureWebView(this)
        }
    }

    companion object {

        private fun configureWebView(sdk: WebViewSdk.WebViewSdkCallback) {
            JsBridgeConfigurator.jsBridgeConfig(sdk) {
                configureJsBridge(this)
            }
        }

        private fun configureJsBridge(config: JsBridgeConfig) {
            // Reset first so settings from an earlier configuration don't carry over.
            JsBridgeConfig.reset()
            JsBridgeConfig.debugMode = false
            // Matches only http or https URLs on the app's web hosts (its pages and agreements, its
            // forms) or their subdomains. A path, query or fragment may follow, but an explicit port
            // will not match.
            JsBridgeConfig.allowedUrlRegex = listOf(
                "^https?://([a-zA-Z0-9\\._\\-]+\\.)?(voiceapp\\.example|forms\\.example)([?#/].*)?$"
            )
        }

    }
}
