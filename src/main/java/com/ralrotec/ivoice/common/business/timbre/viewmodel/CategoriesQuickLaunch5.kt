/*
 * Fetches the character categories on the calling coroutine's dispatcher and switches to the main
 * dispatcher only to touch categoriesLiveData. The outcome, wrapped in Result, always goes to the
 * collector, whether the request succeeded or not.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.handleError
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

/**
 * Requests the character categories and emits the outcome, success or failure, to [collector].
 */
internal suspend fun CommonTimbreDataManagerViewModel.emitCharacterCategories(
    collector: FlowCollector<Result<ITResponse<GetCategoryResponse>>>
) {
    val result = runCatching {
        val resp = officialCharacterClient.getCategory()
        // A nonzero code marks the live data failed, but the Result stays a success holding the
        // response; only a thrown exception makes it a failure.
        if (resp.code != 0) {
            resp.handleError()
            withContext(Dispatchers.Main) {
                categoriesLiveData.value = Repository.failed()
            }
        } else {
            withContext(Dispatchers.Main) {
                updateCategories(resp)
            }
        }
        resp
    }.onFailure {
        withContext(Dispatchers.Main) {
            categoriesLiveData.value = Repository.failed()
        }
    }
    // Exceptions are not rethrown here; the collector sees them as a failed Result.
    collector.emit(result)
}
