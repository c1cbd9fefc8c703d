/*
 * Calls the task with the given scope as its receiver and emits its one result.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<T>.quickLaunchSharedEmit(task: suspend CoroutineScope.() -> T, scope: CoroutineScope) {
    emit(task(scope))
}
