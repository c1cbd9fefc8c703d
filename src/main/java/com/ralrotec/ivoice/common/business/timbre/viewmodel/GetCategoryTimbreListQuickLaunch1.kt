/*
 * Loads the timbre list for one category and reports the outcome both to the view model's state
 * and to a flow collector. It requests the list through the view model's official timbre client
 * and clears the loading flag. A code-0 response then goes to getCategoryTimbreListResponse on the
 * main thread; any other code, or a thrown error, marks getCharacterListFlow as failed. Each call
 * emits exactly one Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.utils.getResponseMessage
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

class GetCategoryTimbreListQuickLaunch1 : suspend (FlowCollector<Result<ITResponse<*>>>) -> Unit {
    constructor(
        scope: CoroutineScope,
        viewModel: CommonTimbreDataManagerViewModel,
        category: TimbreCategoryModel?,
        applyTypeEnum: TimbreApplyTypeEnum?
    ) {
        this.scope = scope
        this.viewModel = viewModel
        this.category = category
        this.applyTypeEnum = applyTypeEnum
    }

    private val scope: kotlinx.coroutines.CoroutineScope
    private val viewModel: CommonTimbreDataManagerViewModel
    private val category: TimbreCategoryModel?
    private val applyTypeEnum: TimbreApplyTypeEnum?


    override suspend fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        val result = try {
            // A null category or apply type puts a null id or value into the request.
            val response = viewModel.officialTimbreClient.getByParam(
                GetByParamRequest(viewModel.performanceId, category?.id, applyTypeEnum?.value)
            )
            // This is cleared before the code check, so a non-zero code also ends loading.
            viewModel.isLoading = false
            // A non-zero code is logged and the list set to failed; the emitted Result is still
            // success.
            if (response.code != 0) {
                val msg = response.getResponseMessage()
                Logz.tag("CommonTimbreDataManagerViewModel")
                    .e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, msg=$msg")
                viewModel.getCharacterListFlow.value = Repository.failed()
            } else {
                // Only the code-0 handler is switched to the Main dispatcher; the failure branch
                // sets the flow from the current context.
                withContext(Dispatchers.Main) {
                     getCategoryTimbreListResponse(response, category, viewModel)
                }
            }
            Result.success(response)
        } catch (e: Throwable) {
            viewModel.isLoading = false // 结束 loading 状态
            Logz.tag("CommonTimbreDataManagerViewModel")
                .e("getCategoryTimbreList failed, categoryId=${category?.id} categoryName=${category?.tagName}, message=${e.message}")
            viewModel.getCharacterListFlow.value = Repository.failed()
            // The type argument is given explicitly because the throwable alone does not fix the
            // Result's type.
            Result.failure<ITResponse<*>>(e)
        }
        // Emitting happens outside the try, so an error thrown by the collector is not caught
        // here.
        collector.emit(result)

    }

}
