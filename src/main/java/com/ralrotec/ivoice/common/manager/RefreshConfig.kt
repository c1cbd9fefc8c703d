package com.ralrotec.ivoice.common.manager

import kotlinx.coroutines.sync.withLock

/** Force-refresh the cached config. */
suspend fun refreshConfig(): Map<String, Any?> {
    // Clear under the lock; loadConfig takes the lock itself to reload.
    ServiceConfig.mutex.withLock {
        ServiceConfig.configCache = null
    }
    return loadConfig()
}
