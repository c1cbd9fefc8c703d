/*
 * Function object whose every call returns a new, empty concurrent map from string keys to alias
 * providers.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.IAliasProvider
import java.util.concurrent.ConcurrentHashMap

internal object AliasProviderMapFactory : () -> ConcurrentHashMap<String, IAliasProvider> {
    override fun invoke(): ConcurrentHashMap<String, IAliasProvider> {
        return ConcurrentHashMap<String, IAliasProvider>()
    }
}
