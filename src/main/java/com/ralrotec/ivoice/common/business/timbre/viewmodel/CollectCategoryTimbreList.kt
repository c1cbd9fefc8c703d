/*
 * Fetches one category's timbre list over the network, updates the view model, then emits the
 * outcome to the collector. A zero code updates the list on the main dispatcher, while a non-zero
 * code or any thrown error marks the character list flow failed.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

suspend fun FlowCollector<Result<ITResponse<*>>>.collectCategoryTimbreList(viewModel: CommonTimbreDataManagerViewModel, category: TimbreCategoryModel?, applyTypeEnum: TimbreApplyTypeEnum?) {
    // Any Throwable from building the request, the call or the main-thread update becomes
    // Result.failure.
    val result: Result<ITResponse<*>> = try {
        val client = viewModel.getOfficialTimbreClient()
        val request = GetByParamRequest(viewModel.getPerformanceId(), category?.id, applyTypeEnum?.value)
        // 调用网络接口获取数据
        val response = client.getByParam(request)
        // Loading is cleared before the code is checked, so it ends on both the zero and non-zero
        // paths.
        viewModel.setLoading(false)

        if (response.code == 0) {
            withContext(Dispatchers.Main){
                updateCategoryTimbreList(response, category, viewModel)
            }
        } else {
            val msg = CommonUtils.getResponseMessage(response)
            Logz.tag("CommonTimbreDataManagerViewModel").e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, msg=$msg")
            // A non-zero code sets the character list to failed.
            viewModel.getCharacterListFlow().value = Repository.failed()
        }
        // A non-zero code still yields success here; only a thrown error yields a failure result.
        Result.success(response)
    } catch (e: Throwable) {
        Result.failure(e)
    }
    // This runs only for thrown errors, so loading is still cleared when the call itself threw.
    result.exceptionOrNull()?.let { e ->
        viewModel.setLoading(false)
        Logz.tag("CommonTimbreDataManagerViewModel").e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, message=${e.message}")
        viewModel.getCharacterListFlow().value = Repository.failed()
    }
    emit(result)
}
