/*
 * Wraps an optional suspend action as a FlowCollector, invoking it with the stored scope as
 * receiver.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector<T>(
    private val action: (suspend CoroutineScope.(T) -> Unit)?,
    private val scope: CoroutineScope
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // With a null action, emitted values are dropped.
        action?.invoke(scope, value)
    }
}
