/*
 * Function object whose every call builds a new, empty concurrent map from string keys to alias
 * observers.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.IAliasObserver
import java.util.concurrent.ConcurrentHashMap

internal object AliasObserverMapFactory : () -> ConcurrentHashMap<String, IAliasObserver> {
    override fun invoke(): ConcurrentHashMap<String, IAliasObserver> {
        return ConcurrentHashMap<String, IAliasObserver>()
    }
}
