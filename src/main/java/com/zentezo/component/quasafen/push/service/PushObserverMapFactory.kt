/*
 * Function object that produces a new, empty concurrent map from string keys to push observers
 * each time it is invoked.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.IPushObserver
import java.util.concurrent.ConcurrentHashMap

internal object PushObserverMapFactory : () -> ConcurrentHashMap<String, IPushObserver> {

    override fun invoke(): ConcurrentHashMap<String, IPushObserver> {
        return ConcurrentHashMap<String, IPushObserver>()
    }
}
