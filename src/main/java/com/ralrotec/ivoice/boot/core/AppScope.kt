package com.ralrotec.ivoice.boot.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine scope that cancels its context's job when closed.
 */
internal class AppScope(private val context: CoroutineContext) : Closeable, CoroutineScope {
    /**
     * Cancels only the Job held in context. If the context has no Job, closing does nothing.
     */
    override fun close() {
        coroutineContext.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = context
}
