/*
 * Fetches all official timbre tags, applies them on the main thread only when the code is 0, and
 * emits the response to the collector as a Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.responseMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository2

internal suspend fun FlowCollector<Result<ITResponse<*>>>.emitSourcesOrCategory(
    model: CommonTimbreDataManagerViewModel,
    applyTypeEnum: TimbreApplyTypeEnum
) {
    // Any exception from the request or the apply step becomes a failed Result instead of
    // propagating.
    val result = runCatching {
        val allTagRsp = model.getOfficialTimbreTagClient().getAllTag()
        if (allTagRsp.code != 0) {
            allTagRsp.responseMessage()
            // A nonzero code sets the categories flow to loading instead of applying tags, but the
            // response is still emitted as a successful Result.
            model.getCategoriesFlow().value = Repository2.loading()
        } else {
            // The tags are applied on the main thread
            withContext(Dispatchers.Main) {
                model.applySourcesOrCategory(allTagRsp, applyTypeEnum)
            }
        }
        allTagRsp
    }
    emit(result)
}
