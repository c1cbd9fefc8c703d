package com.zentezo.component.tekiapm.utils

/**
 * Starts what the tracers post their work to.
 */
object ApmUtils {
    fun ensureInit() {
        ApmThreads.getHandler()
    }
}
