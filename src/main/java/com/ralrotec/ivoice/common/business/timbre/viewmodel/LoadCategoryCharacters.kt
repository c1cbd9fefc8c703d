/*
 * Fetches the official characters of one category, filtered by the current performance id and the
 * tags for the apply type, then updates the view model state. A response with code 0 refreshes the
 * character list on the main thread. Any other code, or a thrown exception, marks the category
 * state failed.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

internal suspend fun CommonTimbreDataManagerViewModel.loadCategoryCharacters(
    categoryId: Long,
    applyTypeEnum: TimbreApplyTypeEnum,
    flowCollector: FlowCollector<Result<ITResponse<*>>>
) {
    // Only thrown exceptions make this Result a failure; a non-zero response code still returns a
    // successful Result that holds the response.
    val result = kotlin.runCatching {
        val response = getOfficialCharacterClient().getByParams(
            GetByParamsRequest(
                categoryId,
                getPerformanceId(),
                getTagsForApplyType(applyTypeEnum)
            )
        )
        setLoading(false)
        if (response.code == 0) {
            withContext(Dispatchers.Main) {
                updateCategoryCharacterList(response)
            }
        } else {
            // A negative code shows the generic network tip, while a positive code such as 3 shows
            // the server's own msg.
            val toast = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            // An empty message skips the toast, but the state is still marked failed.
            if (toast.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.context, toast)
            }
            getCategoryCharactersState().value = Repository.failed()
        }
        response
    }
    // Loading is cleared here too, because an exception skips the setLoading call inside the
    // block.
    if (result.isFailure) {
        setLoading(false)
        getCategoryCharactersState().value = Repository.failed()
    }

    // The collector gets the Result on every path, so it must check both isFailure and the
    // response code.
    flowCollector.emit(result)
}
