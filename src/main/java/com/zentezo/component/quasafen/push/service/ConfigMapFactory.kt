/*
 * Each call yields a new, empty concurrent map from string keys to connection configs.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.model.ConnConfig
import java.util.concurrent.ConcurrentHashMap

internal object ConfigMapFactory : () -> ConcurrentHashMap<String, ConnConfig> {
    override fun invoke(): ConcurrentHashMap<String, ConnConfig> {
        return ConcurrentHashMap()
    }
}
