/*
 * Fetches character categories from the view model's official client, writes the outcome into the
 * category state, and emits the Result to a collector. A zero code is applied through
 * CategoryListApplier, and a non-zero code toasts a message and sets the failed state. A thrown
 * exception switches to the main dispatcher to set the terminate state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils
import viewmodel.Repository

internal class CharacterCategoriesFetcher(
    val scope: CoroutineScope,
    val model: CommonTimbreDataManagerViewModel
) {

    suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<GetCategoryResponse>>>) {
        // runCatching turns any exception from the call or the state writes into a failed Result
        // instead of propagating it.
        val result = runCatching {
            val setterClient = model.officialCharacterClient

            setterClient.getCategory().also { resp ->
                if (resp.code == 0) {
                    // The applier writes view model state, so it runs on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        CategoryListApplier(resp, model)()
                    }
                } else {
                    // Negative codes are transport failures, positive ones carry a server message
                    val msg = if (resp.code < 0) {
                        ResourceUtils.getString(R.string.text_network_error_tip)
                    } else {
                        resp.msg
                    }
                    // An empty server message shows no toast but still sets the failed state.
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(AppContextHolder.get(), msg)
                    }
                    // A non-zero code sets the failed state; result still holds the response.
                    model.characterCategoriesState.value = Repository.failed()
                }
            }
        }

        if (result.exceptionOrNull() != null) {
            withContext(Dispatchers.Main) {
                CategoriesErrorState(model)()
            }
        }
        // The Result is emitted in every case, so the collector sees both exceptions and non-zero
        // responses.
        collector.emit(result)
    }
}
