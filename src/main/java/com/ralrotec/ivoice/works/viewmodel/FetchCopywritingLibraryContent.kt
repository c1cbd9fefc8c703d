/*
 * Requests one page of copywriting texts for a category and emits the outcome wrapped by
 * runCatching. The view model's stored performanceId goes into the request. Along the way it
 * clears isLoading, saves the returned performanceId and isLastPage, and sets contentState to
 * loading, success, terminate or failure.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextRequest
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextResponse
import fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlServiceClient
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.CopywritingLibraryListContentBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository2

private suspend fun FlowCollector<Result<ITResponse<GetWorkBankTextResponse>>>.fetchCopywritingLibraryContent(
    viewModel: CopywritingLibraryViewModel,
    categoryId: Long
) = emit(
    runCatching {
        viewModel.workBankClient.getText(
            GetWorkBankTextRequest(
                bankCategoryId = categoryId,
                performanceId = viewModel.performanceId
            )
        ).also { response ->
            viewModel.isLoading = false
            // A nonzero code throws nothing, so the emitted Result is still a success that holds
            // the response, while contentState goes back to loading.
            if (response.code != 0) {
                CommonUtils.getResponseMessage(response)
                viewModel.contentState.value = Repository2.loading<Any>()
            } else withContext(Dispatchers.Main) {
                // Missing data yields an empty performanceId and isLastPage false.
                val performanceId = response.data?.performanceId.orEmpty()
                val isLastPage = response.data?.isLastPage ?: false
                Logz.tag("CopywritingLibraryViewModel")
                    .i("getCopywritingLibraryContent result, categoryId=$categoryId performanceId=$performanceId isLastPage=$isLastPage")
                // The next call sends this performanceId back in its request.
                viewModel.performanceId = performanceId
                viewModel.isLastPage = isLastPage
                val bean = CopywritingLibraryListContentBean.create(categoryId, response.data?.texts)
                if (bean != null) {
                    viewModel.contentState.value = Repository2.success(bean)
                } else {
                    // A null bean from create ends the content with terminate rather than success.
                    viewModel.contentState.value = Repository2.terminate()
                }
            }
        }
    }.onFailure {
        // Exceptions from the request or the Main block land here, and the emitted Result holds
        // them.
        viewModel.isLoading = false
        viewModel.contentState.value = Repository2.failure()
    }
)
