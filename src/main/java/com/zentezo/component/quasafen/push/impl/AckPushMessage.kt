/*
 * Acknowledges a received push message over the connection, then reports how the ack went. After a
 * successful ack it waits ten seconds before dropping the message id from receivedMsgs.
 */
package com.zentezo.component.quasafen.push.impl

import android.os.SystemClock
import quasafen.report.QuasaFenLogger
import push.PushEventReporter
import kotlinx.coroutines.delay

private suspend fun WSConnection.ackPushMessage(msgId: String, recvTime: Long) {
    QuasaFenLogger.logDebug(tag, "didReceivePush() sendAck msgId=$msgId")
    val ackResult = sendAck(msgId, recvTime, SystemClock.elapsedRealtime())
    val pushServiceResponse = ackResult.getOrNull()
    // The status is -1 when the ack failed or came back with no response.
    val statusCode = pushServiceResponse?.status ?: -1
    val ackDesc = pushServiceResponse?.msg ?: ackResult.exceptionOrNull()?.message

    // 上报 Ack 结果
    PushEventReporter.reportAck(appId, token, msgId, statusCode, statusCode, ackDesc)

    if (ackResult.isSuccess) {
        // sendAck 成功后延迟 10 秒再删除 msgId
        delay(10_000)
        // A failed ack leaves the id in receivedMsgs.
        receivedMsgs.remove(msgId)
        QuasaFenLogger.logDebug(tag, "sendAck success, remove msgId=$msgId")
    }
}
