/*
 * Returns the first receiving task with sequence number seqNum, else null.
 */
package com.zentezo.component.quasafen.transport.http.ws

import com.zentezo.component.quasafen.transport.interfaces.Task

internal fun HttpWsConnection.findReceivingTask(seqNum: Long?) = receivingTasks.firstOrNull { it.getSequenceNumber() == seqNum }
