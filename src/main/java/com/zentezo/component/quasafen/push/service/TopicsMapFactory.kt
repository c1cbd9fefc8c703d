/*
 * Supplies new, empty string-keyed concurrent maps of copy-on-write topic-name sets, as a
 * no-argument function object whose invoke delegates to createMap.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object TopicsMapFactory : () -> ConcurrentHashMap<String, CopyOnWriteArraySet<String>> {
    fun createMap(): ConcurrentHashMap<String, CopyOnWriteArraySet<String>> {
        BlockTracer2.enter(24788)
        val concurrentHashMap = ConcurrentHashMap<String, CopyOnWriteArraySet<String>>()
        BlockTracer2.exit(24788)
        return concurrentHashMap
    }

    /**
     * Every invocation creates a separate map, so callers never share one.
     */
    override fun invoke(): ConcurrentHashMap<String, CopyOnWriteArraySet<String>> {
        BlockTracer2.enter(24789)
        val concurrentHashMap = createMap()
        BlockTracer2.exit(24789)
        return concurrentHashMap
    }
}
