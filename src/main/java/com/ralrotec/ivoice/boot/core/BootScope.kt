/*
 * Wraps a coroutine context as a scope that can be closed; closing cancels that context's job and
 * so its running coroutines.
 */
package com.ralrotec.ivoice.boot.core

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * [BootScope] = [CoroutineScope] + [Closeable]
 */
class BootScope(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
