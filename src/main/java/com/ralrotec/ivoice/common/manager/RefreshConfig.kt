package com.ralrotec.ivoice.common.manager

import kotlinx.coroutines.sync.withLock

/** Force-refresh the cached config. */
suspend fun refreshConfig(): Map<String, Any?> = ServiceConfig.mutex.withLock {
    // Clearing and reloading within one lock hold keeps them one step.
    ServiceConfig.configCache = null
    ServiceConfig.getConfig().orEmpty()
}
