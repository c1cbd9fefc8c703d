/*
 * Registers a task: counts it, starts connecting, queues it, numbers it, then launches a send
 * attempt.
 */
package com.zentezo.component.quasafen.transport.http.ws

import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.Task

internal fun HttpWsConnection.enqueueTask(task: Task) {
    QuasaFenLogger.logDebug("HttpWsConnection", "task execute enter: ${task.id}")
    sequenceCounter.value++
    tryEstablishConnection(task)
    waitingTasks.add(task)
    // Post-increment: the task takes nextId's current value and the next task gets one more.
    val sequence = nextId ++
    task.setSequenceNumber(sequence)
    QuasaFenLogger.logDebug("HttpWsConnection", "add task(${task.getSequenceNumber()}) to waitingTasks")
    launchTrySendData()
}
