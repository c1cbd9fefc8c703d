/*
 * Runs task in the calling coroutine with scope as its receiver and emits the result, while
 * exceptions propagate without emitting.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any?>.quickLaunchSharedTask(
    task: suspend CoroutineScope.() -> Any?,
    scope: CoroutineScope) {
    emit(task(scope))
}
