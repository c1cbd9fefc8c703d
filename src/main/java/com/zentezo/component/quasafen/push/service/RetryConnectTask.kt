/*
 * Reconnects one appId after a delay that grows with its retry count, and skips the attempt when
 * no config exists or the network is down.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.base.isNetworkConnected
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.delay

internal suspend fun retryConnectTask(appId: String) {
    val config = PushServiceHandlerImpl.configMapOf(PushServiceHandlerImpl)[appId] ?: return
    // The delay is 5 seconds per earlier retry, so retryTime 3 gives 15000 ms and retryTime 0
    // connects at once.
    val delayTime = config.retryTime * 5 * 1000L
    if (delayTime > 0) {
        QuasaFenLogger.logInfo("PUSH:PushServiceHandlerImpl", "retryConnect() retry after $delayTime ms")
        delay(delayTime)
    }
    if (isNetworkConnected() == false) {
        QuasaFenLogger.logWarn("PUSH:PushServiceHandlerImpl", "retryConnect() net work unavailable. config=$config")
        return
    }

    // The counter is capped at 12, so the delay never exceeds 60000 ms.
    if (++config.retryTime > 12) {
        config.retryTime = 12
    }

    PushServiceHandlerImpl.connect2(config, true)
    PushServiceHandlerImpl.retryConnJob = null
}
