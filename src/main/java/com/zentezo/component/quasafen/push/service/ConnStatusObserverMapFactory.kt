/*
 * Each invocation creates a separate, empty concurrent map from string keys to connection status
 * observers, usable from several threads at once.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.IConnStatusObserver
import java.util.concurrent.ConcurrentHashMap

/**
 * 链接状态接口回调map
 */
internal object ConnStatusObserverMapFactory : () -> ConcurrentHashMap<String, IConnStatusObserver> {
    override fun invoke(): ConcurrentHashMap<String, IConnStatusObserver> {
        return ConcurrentHashMap<String, IConnStatusObserver>()
    }
}
