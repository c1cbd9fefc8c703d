/*
 * Waits out the timeout for a sent request, then removes that request's entry from pendingRequests
 * by sequence number. If the caller is still waiting, it reports a network error and resumes the
 * caller with a Timeout failure.
 */
package com.zentezo.component.quasafen.push.impl

import push.PushEventReporter
import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import com.zentezo.component.quasafen.push.impl.bean.PushServiceResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

private suspend fun WSConnection.sendMsgTimeout(
    timeout: Long,
    request: PushServiceRequest<*>,
    continuation: CancellableContinuation<Result<PushServiceResponse<*>>>
) {
    delay(timeout)
    val seq = request.seq
    val respParser = pendingRequests.remove(WSConnection.SeqKey(seq))
    // Nothing happens if the entry is already gone or the continuation was already resumed or
    // cancelled.
    if (continuation.isActive && respParser != null) {
        // The service name is used when set, otherwise the request type.
        val serviceOrType = request.service ?: request.type
        val timeoutMsg = "send message timeout for $serviceOrType"
        val exception = PushException.Timeout(timeoutMsg)
        // 上报超时错误
        PushEventReporter.reportNetError(appId, token, method = "WSConnection.sendMsgAndCallback", type = "-4", desc = timeoutMsg, subType = 1, service = serviceOrType, url = url)
        resumeCoroutine(continuation, Result.failure(exception))
    }
}
