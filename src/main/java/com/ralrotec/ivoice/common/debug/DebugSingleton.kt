/*
 * Keeps one shared DebugSingleton that is built on first request. getInstance and getLazyInstance
 * both hand back that same object, and each call is wrapped in matching tracer enter and exit
 * markers.
 */
package com.ralrotec.ivoice.common.debug

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class DebugSingleton {
    private val tag = DebugSingleton::class.java.simpleName

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still construct only
         * one instance.
         */
        private val instanceLazy: Lazy<DebugSingleton> = lazy { createInstance() }
        private fun createInstance(): DebugSingleton { BlockTracer2.enter(16271);val instance = DebugSingleton(); BlockTracer2.exit(16271); return instance }
        fun getInstance(): DebugSingleton {BlockTracer2.enter(16265); val instance = getLazyInstance();BlockTracer2.exit(16265); return instance }
        fun getLazyInstance(): DebugSingleton {BlockTracer2.enter(16264); val instance = instanceLazy.value;BlockTracer2.exit(16264); return instance }
    }

    fun reset() {
    }

}
