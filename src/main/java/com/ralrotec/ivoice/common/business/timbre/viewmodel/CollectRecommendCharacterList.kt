/*
 * Fetches the operator-recommended characters, updates the view model's recommend list on the main
 * thread, and emits the whole outcome to the given collector as a Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.checkResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetOperatorRecommendCharactersResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun CommonTimbreDataManagerViewModel.collectRecommendCharacterList(collector: FlowCollector<Result<ITResponse<GetOperatorRecommendCharactersResponse>>>) {
    val result = kotlin.runCatching {
        val response = officialCharacterClient.getOperatorRecommendCharacters()
        // A zero code fills the list; any other code clears it first, then passes the response to
        // checkResponse.
        if (response.code == 0) {
            withContext(Dispatchers.Main) {
                setRecommendCharacterList(response)

            }
        } else {
            withContext(Dispatchers.Main) {
                setEmptyRecommendList()
            }
            // Only a non-zero code is passed on to the response check
            checkResponse(response)
        }
        response
    }
    // Any exception thrown above, including from checkResponse, is reported on the main thread,
    // and the failed Result is still emitted.
    if (result.isFailure) {
        withContext(Dispatchers.Main) {
            reportRecommendListError()
        }
    }
    collector.emit(result)
}
