/*
 * Awaits task run against scope, then emits its result, which may be null, to this collector.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any?>.quickLaunchStateTask(
    task: suspend CoroutineScope.() -> Any?,
    scope: CoroutineScope) {
    emit(task(scope))
}
