/*
 * Fetches the timbres of one category and reports the outcome in three ways: a toast for server
 * errors, the category list state, and a Result emitted to the collector. The request pairs
 * performanceId with the category id and apply type value, either of which may be null.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import viewmodel.Repository

// Loads the timbres of a category and emits the wrapped response to the collector
suspend fun CommonTimbreDataManagerViewModel.getCategoryTimbreListBlock5(
    collector: kotlinx.coroutines.flow.FlowCollector<Result<ITResponse<*>>>,
    category: TimbreCategoryModel?,
    applyTypeEnum: TimbreApplyTypeEnum?,
) {
    // Any exception thrown inside, including from the client call, becomes a failure Result
    // instead of propagating.
    runCatching {
        val getCategoryTimbreListClient = getOfficialTimbreClient()
        val getByParamRequest = GetByParamRequest(
            performanceId,
            category?.id,
            applyTypeEnum?.value
        )
        val response =
            getCategoryTimbreListClient.getByParam(getByParamRequest)
        // Cleared before the code check so both branches end with loading off; onFailure clears it
        // again for thrown errors.
        setLoading(false)

        // 服务错误
        if (response.code != 0) {
            // A code of -1 shows the generic network text, while a code of 3 shows the server's
            // own msg.
            val returnDesc = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            // An empty message skips only the toast.
            if (returnDesc.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.getContext(), returnDesc)
            }
            Logz.tag("CommonTimbreDataManagerViewModel")
                .e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, msg=$returnDesc")
            categoryCharactersState.value = Repository.failed()
        } else {
            withContext(Dispatchers.Main) {
                updateCategoryTimbreList(response, category)
            }
        }
        // Returned even when the code is non-zero, so the collector then gets a success Result
        // holding an error response.
        response
    }.onFailure {
        setLoading(false)
        Logz.tag("CommonTimbreDataManagerViewModel")
            .e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, message=${it.message}")
        categoryCharactersState.value = Repository.failed()
    }.also {
        // Runs for both outcomes, after the state is set.
        collector.emit(it)
    }
}
