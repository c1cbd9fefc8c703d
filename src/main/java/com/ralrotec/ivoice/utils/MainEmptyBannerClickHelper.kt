/*
 * Opens a request route when clicked: it fetches the configured URL on an IO coroutine, falls back
 * to a fixed form URL when that is blank, then routes from the current top activity on the main
 * thread.
 */
package com.ralrotec.ivoice.utils

import app.share.AppRouter
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.manager.ServiceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MainEmptyBannerClickHelper {

    fun click() {

        GlobalScope.launch(Dispatchers.IO) {
            val json = ServiceConfig.getBtnRoute()
            val routeUrl = json.requestTimbre.ifBlank {
                "https://forms.example/share/base/form/request"
            }
            withContext(Dispatchers.Main) {
                // Does nothing when there is no top activity or it is finishing or destroyed.
                ActivityTaskManager.getInstance().getTopActivity()?.takeIf {
                    !(it.isFinishing || it.isDestroyed)
                }?.let {
                    AppRouter.route(it, routeUrl)
                }
            }
        }
    }
}
