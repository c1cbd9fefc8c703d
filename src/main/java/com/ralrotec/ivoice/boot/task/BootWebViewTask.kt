/*
 * Sets up the JS bridge when the boot task runs, inside WebViewManager.withContext using the app
 * context. It clears earlier settings, turns off allowing every URL, and limits the bridge to URLs
 * matching one pattern.
 */
package com.ralrotec.ivoice.boot.task

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.boot.core.BootTask
import density.DensityUtils
import com.dorvinia.cylavik.lzlogan.Logz
import com.dorvinia.cylavik.sdk.webview.WebViewManager
import jsbridge.JsBridgeConfig
import jsbridge.jsBridgeConfig

class BootWebViewTask(vararg request: String) :
    BootTask("BOOT_WEBVIEW_TASK", *request) {

    override suspend fun bootRun() {
        BlockTracer2.enter(10747)
        Logz.i("BootWebViewTask","bootRun")

        WebViewManager.withContext(DensityUtils.getAppContext()) {
            BlockTracer2.enter(10748)
            jsBridgeConfig {
                BlockTracer2.enter(10750)
                JsBridgeConfig.reset()
                JsBridgeConfig.allowAllUrls = false
                JsBridgeConfig.urlPatterns = listOf("^https?://([a-zA-Z0-9\\._\\-]+\\.)?(site-one\\.example|site-two\\.example|site-three\\.example)([?#/].*)?\$")
                BlockTracer2.exit(10750)
            }
            BlockTracer2.exit(10748)
        }
        BlockTracer2.exit(10747)
    }

}
