/*
 * The result is emitted only after the task returns, so if the task throws, the exception
 * propagates and nothing is emitted.
 */
package com.ralrotec.ivoice.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

//在 scope 内执行 task，并把结果发射出去
internal suspend fun FlowCollector<Any?>.flowWithSharedTask(
    task: suspend CoroutineScope.() -> Any?,
    scope: CoroutineScope) {
    emit(task(scope))
}
