/*
 * Queues a task on the connection: it counts the task, asks for a connection, gives the task the
 * next sequence number and starts a send pass.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task
import app.common.Logger2

private fun executeTask(task: Task, connection: HttpWsConnection) {
    Logger2.debug(
        "HttpWsConnection",
        "task execute enter: ${task.describe()}"
    )
    connection.counter.value += 1
    connection.tryEstablishConnection(task)
    HttpWsConnection.findWaitingTasks(connection).add(task)
    // The task takes the current id and the stored id moves on; for example, 5 goes to the task
    // and 6 is stored.
    val sequenceId = HttpWsConnection.findSequenceId(connection)
    HttpWsConnection.setSequenceId(connection, sequenceId + 1)
    HttpWsConnection.applySequence(connection, task, sequenceId)
    Logger2.debug(
        "HttpWsConnection",
        "add task(${
            HttpWsConnection.findSequence(
                connection,
                task
            )
        }) to waitingTasks"
    )
    HttpWsConnection.triggerSend(connection)
}
