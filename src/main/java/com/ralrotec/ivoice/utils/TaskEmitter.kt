/*
 * Runs a suspending task with the given scope as its receiver, then emits the task's result to
 * this collector.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<T>.emitTask(
    scope: CoroutineScope,
    task: suspend CoroutineScope.() -> T
) {
    // The task must finish before emit is called, so an exception from the task propagates and
    // nothing is emitted.
    emit(task(scope))
}
