/*
 * Handles a task's cancellation by stopping its timeout job and then failing the task with a
 * TaskCancelledException.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException

internal class CancelTaskHandler(
    private val connection: HttpWsConnection,
    private val task: Task
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        // Done first so the timeout cannot later fail the same task with a TimeoutException.
        HttpWsConnection.findTimeoutJob(connection, task)?.cancel()
        HttpWsConnection.deliverResult(connection, task, Result.failure(TaskCancelledException("cancel")))
    }
}
