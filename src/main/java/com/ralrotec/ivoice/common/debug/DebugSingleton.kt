package com.ralrotec.ivoice.common.debug

import com.zentezo.component.tekiapm.tracer.block.d_2

class DebugSingleton {
    private val tag = DebugSingleton::class.java.simpleName

    companion object {
        /**
         * The default lazy mode is synchronized, so only one instance is ever built, even across
         * threads.
         */
        private val instanceLazy: Lazy<DebugSingleton> = lazy { createInstance() }
        private fun createInstance(): DebugSingleton { d_2.h(16271);val c = DebugSingleton(); d_2.k(16271); return c }
        /**
         * Returns the same object as getLazyInstance.
         */
        fun getInstance(): DebugSingleton {d_2.h(16265); val c = getLazyInstance();d_2.k(16265); return c }
        fun getLazyInstance(): DebugSingleton {d_2.h(16264); val c = instanceLazy.value;d_2.k(16264); return c }
    }

    fun reset() {
    }

}
