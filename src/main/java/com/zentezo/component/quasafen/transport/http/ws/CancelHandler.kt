/*
 * Builds a callback that ignores its throwable, cancels the task's timeout job if it has one, then
 * fails the task as cancelled.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.TaskCancelledException

internal fun HttpWsConnection.cancelHandler(task: Task): (Throwable?) -> Unit {
    return {
        task.getTimoutJob()?.cancel()
        resumeWithTask(task, Result.failure(TaskCancelledException("cancel")))
    }
}
