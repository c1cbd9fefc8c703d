/*
 * Reacts to connectivity changes: when the network returns it calls the handler's retryAllConnect,
 * and when it is lost it closes all connections in the pool.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.impl.ConnectionPool
import quasafen.report.QuasaFenLogger

/**
 * 网络状态监听器
 */
internal object NetworkStateListener : (Boolean) -> Unit {

    override fun invoke(isNetWorkConnect: Boolean) {
        if (isNetWorkConnect) {
            QuasaFenLogger.logError("PUSH:PushServiceHandlerImpl", "onAvailable(网络恢复)")
            PushServiceHandlerImpl.retryAllConnect()
        } else {
            QuasaFenLogger.logError("PUSH:PushServiceHandlerImpl", "net work onLost(网络断开)")
            ConnectionPool.closeAll()
        }
    }
}
