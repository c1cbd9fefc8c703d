/*
 * Supplies new, empty string-keyed concurrent maps of topics providers, as a no-argument function
 * object whose invoke delegates to createMap.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.ITopicsProvider
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.ConcurrentHashMap

internal object TopicsProviderMapFactory : () -> ConcurrentHashMap<String, ITopicsProvider> {
    fun createMap(): ConcurrentHashMap<String, ITopicsProvider> {
        BlockTracer2.enter(24790)
        val concurrentHashMap = ConcurrentHashMap<String, ITopicsProvider>()
        BlockTracer2.exit(24790)
        return concurrentHashMap
    }

    /**
     * Every invocation creates a separate map, so callers never share one.
     */
    override fun invoke(): ConcurrentHashMap<String, ITopicsProvider> {
        BlockTracer2.enter(24791)
        val concurrentHashMap = createMap()
        BlockTracer2.exit(24791)
        return concurrentHashMap
    }
}
