/*
 * Performs the same server delete as deleteTimbreEmitter, with the message check nested under
 * else. On code 0 the timbre is removed locally on the main thread before TimbreDeletedEvent is
 * created, and the delete flow is then set to terminate.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import com.ralrotec.ivoice.utils.ViewUtilsKt
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import cb.TimbreDeletedEvent

/**
 * 删除音色
 */
internal suspend fun FlowCollector<Result<Unit>>.deleteTimbreEmitterRetry(
    scope: CoroutineScope,
    model: CommonTimbreDataManagerViewModel,
    timbreId: Long
) {
    val result = runCatching {
        val response = model.getTimbreClient().deleteTimbre(DeleteTimbreRequest(timbreId))
        if (response.code  == 0) {
            // deleteTimbreLocal runs on the main dispatcher, and this suspending call waits for it
            // to finish before the event line runs.
            withContext(Dispatchers.Main) {
                deleteTimbreLocal(model, timbreId)
            }
            ah.c.c().j(TimbreDeletedEvent(timbreId))
        } else {
            // An empty message shows no toast, but the delete flow is still set to terminate
            // below.
            if (response.msg.isNotEmpty()) {
                ViewUtilsKt.showServiceToast(response.code, response.msg)
            }
        }
        model.getDeleteTimbresFlow().value = Repository.terminate()
    }
    emit(result)
}
