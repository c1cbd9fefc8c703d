/*
 * Walks the stored connection configs, resetting each one's retry counter and reconnecting it, for
 * as long as the network stays up.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.base.isNetworkConnected

internal suspend fun retryAllConnectTask() {
    val iterator = PushServiceHandlerImpl.configMapOf(PushServiceHandlerImpl).entries.iterator()

    while (iterator.hasNext()) {
        // Connectivity is checked again before each entry; once it drops, the loop stops and the
        // remaining configs keep their counters.
        if (isNetworkConnected()) {
            val next = iterator.next()
            val appId = next.value.apply {
                retryTime = 0
            }
            PushServiceHandlerImpl.connect2(appId, true)
        } else {
            break
        }
    }
}
