/*
 * Closes the connection with code 3003 when heartBeatAndWaitTimeOut reports a timeout.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.WSConnection

internal suspend fun WSConnection.watchHeartBeat() {
    // 启用心跳超时监听
    this.heartBeatAndWaitTimeOut {
        this.disConnect(3003, "heartBeat timeout")
    }
}
