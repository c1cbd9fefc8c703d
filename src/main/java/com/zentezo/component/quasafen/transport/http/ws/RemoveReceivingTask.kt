/*
 * Removes the task from receivingTasks and returns remove's result.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task

internal fun HttpWsConnection.removeReceivingTask(task: Task) = receivingTasks.remove(task)
