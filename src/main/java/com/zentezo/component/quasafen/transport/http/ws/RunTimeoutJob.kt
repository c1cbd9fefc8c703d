/*
 * Waits for the timeout in milliseconds, then fails the task with a TimeoutException; if the
 * coroutine is cancelled during the wait, the failure is never delivered.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TimeoutException
import kotlinx.coroutines.delay

private suspend fun runTimeoutJob(timeout: Long, connection: HttpWsConnection, task: Task) {
    delay(timeout)
    HttpWsConnection.deliverResult(
        connection,
        task,
        Result.failure(TimeoutException("timeout"))
    )
}
