/*
 * Fetches character categories from getOfficialCharacterClient() and emits the outcome to the
 * collector wrapped in a Result. On code 0 the categories are updated on the Main dispatcher. Any
 * other code shows the response error and resets categoriesFlow to loading.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.showResponseError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

private suspend fun CommonTimbreDataManagerViewModel.emitCharacterCategories(
    collector: FlowCollector<Result<ITResponse<*>>>,
) {
    collector.emit(
        runCatching {
            // runCatching also captures exceptions thrown by the Main-thread update.
            getOfficialCharacterClient().getCategory().also { response ->
                if (response.code == 0) {
                    withContext(Dispatchers.Main) {
                        updateCategoriesResponse(response)
                    }
                } else {
                    response.showResponseError()
                    categoriesFlow.value = Repository.loading(null)
                }
            }
        }.onFailure {
            // The error is reported on Main, and the failed Result is still emitted afterwards.
            withContext(Dispatchers.Main) {
                reportCategoriesError()
            }
        }
    )
}
