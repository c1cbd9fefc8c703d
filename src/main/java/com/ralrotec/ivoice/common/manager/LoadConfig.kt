/*
 * Loads server config under a mutex, so concurrent callers wait and then reuse the cached map. A
 * map is cached and applied only when the response code is 0.
 */
package com.ralrotec.ivoice.common.manager

import kotlinx.coroutines.sync.withLock

suspend fun loadConfig(): Map<String, Any?> {
    ServiceConfig.mutex.withLock {
        // Once loaded successfully, the server config is served from the cache.
        ServiceConfig.configCache?.let { cachedConfig ->
            return cachedConfig
        }

        // Request exceptions become null instead of propagating.
        val response = runCatching {
            ServiceConfig.configIdlService.getServerConfig()
        }.getOrNull()

        val data = if (response != null && response.code == 0) {
            response.data
        } else {
            null
        }
        return if (data != null) {
            ServiceConfig.configCache = data
            ServiceConfig.internalUpdate(data)
            data
        } else {
            // Failures are not cached, so the next call retries.
            emptyMap()
        }
    }
}
