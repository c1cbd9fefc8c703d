/*
 * Fetches one category's official timbres using the view model's stored paging id, then routes the
 * outcome. A zero code goes to updateCategoryTimbres on the main thread. A nonzero code shows a
 * toast, logs, and marks the characters state failed. A thrown exception logs and marks that state
 * failed. Every path clears the loading flag and ends by handing a Result to the caller's action.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest
import viewmodel.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

private suspend fun loadCategoryTimbres(
    model: CommonTimbreDataManagerViewModel,
    category: TimbreCategoryModel?,
    applyType: TimbreApplyTypeEnum?,
    action: suspend (Result<ITResponse<*>>) -> Unit
) {
    runCatching {
        val response = model.getOfficialTimbreClient().getByParam(
            GetByParamRequest(
                model.getPerformanceId(),
                category?.id,
                applyType?.value
            )
        )
        // Cleared before the code check so that both success and error replies stop loading.
        model.setLoading(false)
        if (response.code == 0) {
            withContext(Dispatchers.Main) {
                updateCategoryTimbres(response, category, model)
            }

        } else {
            // Negative codes are network failures; positive ones carry a server message
            val errorMsg = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            // An empty message skips the toast but still logs and fails the state.
            if (errorMsg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), errorMsg)
            }
            Logz.tag("CommonTimbreDataManagerViewModel").e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, msg=${errorMsg}")
            model.getCategoryCharactersState().value = Repository.failed()
        }
        // The response is passed on even when its code reports an error
        response
    }.onFailure {
        model.setLoading(false)
        Logz.tag("CommonTimbreDataManagerViewModel").e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, message=${it.message}")
        model.getCategoryCharactersState().value = Repository.failed()
    }.let { action(it) }
}
