/*
 * Supplies new, empty string-keyed concurrent maps of topics observers, usable wherever a
 * no-argument factory function of that type is expected; invoke just calls createMap.
 */
package com.zentezo.component.quasafen.push.service

import com.zentezo.component.quasafen.push.aidl.ITopicsObserver
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.ConcurrentHashMap

internal object TopicObserversFactory : () -> ConcurrentHashMap<String, ITopicsObserver> {

    /**
     * Each call returns a fresh map, with enter and exit bracketing the creation.
     */
    fun createMap(): ConcurrentHashMap<String, ITopicsObserver> {
        BlockTracer2.enter(24783)
        val concurrentHashMap = ConcurrentHashMap<String, ITopicsObserver>()
        BlockTracer2.exit(24783)
        return concurrentHashMap
    }
    override fun invoke(): ConcurrentHashMap<String, ITopicsObserver> {
        BlockTracer2.enter(24784)
        val mutableMap = createMap()
        BlockTracer2.exit(24784)
        return mutableMap
    }
}
