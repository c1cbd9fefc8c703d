/*
 * Requests the copywriting library categories and emits the outcome as a Result, so a thrown
 * exception is captured instead of propagating. A non-zero code shows a toast and resets the type
 * flow to loading. A zero code hands the response to updateCopywritingLibraryType on the main
 * dispatcher.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import app.common.AppContextHolder
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import model.CopywritingLibraryTypeList
import viewmodel.UiState

/**
 * 请求文案库分类，并把请求结果包装成 Result 发送出去
 * */
internal suspend fun FlowCollector<Result<ITResponse<GetWorkBankCategoryResponse>>>.emitCopywritingLibraryCategory(
    copywritingLibraryViewModel: CopywritingLibraryViewModel
) {
    // The response is emitted whatever its code, so server errors still arrive as a success
    // Result; only exceptions become failures.
    emit(
        runCatching {
            val service = copywritingLibraryViewModel.workBankIdlServiceClient
            val response = service.getCategory()
            when {
                response.code != 0 -> {
                    // 负数错误码统一提示网络错误，其余使用服务端返回的提示
                    val msg = when {
                        // Example: code -1 shows the local network-error string, while code 5
                        // shows response.msg.
                        response.code < 0 -> ResourceUtils.getString(R.string.text_network_error_tip)
                        else -> response.msg
                    }
                    // An empty message skips the toast, but the flow is still reset.
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(
                            AppContextHolder.context,
                            msg
                        )
                    }

                    copywritingLibraryViewModel.copywritingLibraryTypeFlow.value =
                        UiState.loading<CopywritingLibraryTypeList?>()
                }

                else -> {
                    withContext(Dispatchers.Main) {
                        updateCopywritingLibraryType(copywritingLibraryViewModel, response)
                    }
                }
            }
            response
        }
    )
}
