/*
 * Invokes task with scope as its receiver, suspends until it returns, then emits that result to
 * this collector.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any?>.flowWithStateTask(
    task: suspend CoroutineScope.() -> Any?,
    scope: CoroutineScope) {
    emit(task(scope))
}
