/*
 * Loops while the scope is active, sending a "ping" request after each connectTimeout delay. It
 * calls timeOut whenever a ping fails, and it stops early once failCount is above 3.
 */
package com.zentezo.component.quasafen.push.impl

import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun WSConnection.heartBeatAndWaitTimeOut(scope: CoroutineScope, timeOut: () -> Unit) {
    while (scope.isActive) {
        // 失败次数超过 3 次时停止心跳
        if (failCount > 3) {
            QuasaFenLogger.logError(tag, "hearBeat stop appId=$appId, url=$url")
            return
        }
        delay(connectTimeout)
        val pushServiceRequest = PushServiceRequest<Any>(null, service = "ping", data = null)
        // Each ping waits up to 10 seconds for its result.
        val result = sendRequest(pushServiceRequest, 10_000L)
        val error = result.exceptionOrNull()
        if (error != null) {
            timeOut()
        }
    }
}
