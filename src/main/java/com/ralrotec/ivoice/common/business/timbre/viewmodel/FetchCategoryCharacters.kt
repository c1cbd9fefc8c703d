/*
 * Fetches official characters of one category for the model's performance and the apply type's
 * tags, then emits the call outcome, success or failure, to the collector. Code 0 hands the
 * response to the model on the main thread; any other code shows a toast and marks the category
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

private suspend fun FlowCollector<Result<ITResponse<*>>>.fetchCategoryCharacters(
    model: CommonTimbreDataManagerViewModel,
    categoryId: Long,
    applyTypeEnum: TimbreApplyTypeEnum
) {
    val result = runCatching {
        val result =
            model.officialCharacterClient.getByParams(
                GetByParamsRequest(
                    categoryId,
                    model.performanceId,
                    model.getTagsForApplyTypeStatic(applyTypeEnum)
                )
            )
        // Loading ends once any response arrives, whatever its code.
        model.loading = false
        when (result.code) {
            0 -> {
                withContext(Dispatchers.Main) {
                    model.applyCategoryCharacters(result)
                }
            }
            else -> {
                (if (result.code < 0) {
                    ResourceUtils.getString(R.string.text_network_error_tip)
                } else {
                    result.msg
                }).takeIf { it.isNotEmpty() }?.let {
                    ToastUtils.showShort(AppContextHolder.getContext(), it)
                }
                model.categoryCharactersState.value = Repository.failed()
            }
        }
        return@runCatching result
    }
    // Thrown errors also clear loading and fail the state; they are emitted, not rethrown.
    if (result.exceptionOrNull() != null) {
        model.loading = false
        model.categoryCharactersState.value = Repository.failed()
    }
    emit(result)
}
