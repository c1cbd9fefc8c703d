/*
 * Deletes a timbre on the server by id, removes it locally when the server answers with code 0,
 * and emits the outcome to the collector as a Result. Exceptions from any step are caught by
 * runCatching and emitted as a failed Result instead of propagating.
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

internal suspend fun FlowCollector<Result<Unit>>.deleteTimbreEmitter(
    scope: CoroutineScope,
    model: CommonTimbreDataManagerViewModel,
    timbreId: Long
) {
    val result = runCatching {
        val response = model.getTimbreClient().deleteTimbre(DeleteTimbreRequest(timbreId))
        if (response.code == 0) {
            withContext(Dispatchers.Main) {
                deleteTimbreLocal(model, timbreId)
            }
            ah.c.c().j(TimbreDeletedEvent(timbreId))
        } else if (response.msg.isNotEmpty()) {
            ViewUtilsKt.showServiceToast(response.code, response.msg)
        }
        // This runs after both branches, so a non-zero server code still ends as a successful
        // Result, while a thrown exception skips it and leaves the delete flow value unchanged.
        model.getDeleteTimbresFlow().value = Repository.terminate()
    }
    emit(result)
}
