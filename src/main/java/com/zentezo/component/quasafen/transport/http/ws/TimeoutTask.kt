/*
 * Suspends for timeoutMS milliseconds, then fails the task with a timeout exception; cancelling
 * the coroutine during the delay prevents that failure.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TimeoutException
import kotlinx.coroutines.delay

internal suspend fun HttpWsConnection.timeoutTask(task: Task, timeoutMS: Long) {
    delay(timeoutMS)
    resumeWithTask(task, Result.failure(TimeoutException("timeout")))
}
