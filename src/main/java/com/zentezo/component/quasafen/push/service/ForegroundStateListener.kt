/*
 * Listener given the app's foreground state; on entering the foreground it logs and calls the
 * handler's retryAllConnect, and it ignores going to the background.
 */
package com.zentezo.component.quasafen.push.service

import quasafen.report.QuasaFenLogger

/**
 * 应用进入前台监听器
 */
internal object ForegroundStateListener : (Boolean) -> Unit {

    override fun invoke(isForeground: Boolean) {
        if (isForeground) {
            QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "onForeground(进入前台)")
            PushServiceHandlerImpl.retryAllConnect()
        }
    }
}
