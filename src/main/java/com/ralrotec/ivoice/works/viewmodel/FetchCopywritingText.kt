/*
 * Fetches work-bank text for one category with the current performance id, then updates the
 * loading flag and the list content flow. A zero code loads the list on the main thread. Any other
 * code shows a toast when there is a message and resets the list flow to loading. A thrown request
 * marks the list flow as failure instead, and either outcome is then emitted to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

/**
 * 按分类获取文案库文本
 */
internal suspend fun CopywritingLibraryViewModel.fetchCopywritingText(
    collector: FlowCollector<Result<ITResponse<*>>>, categoryId: Long
) {
    runCatching {
        val response = getWorkBankClient().getText(
            GetWorkBankTextRequest(categoryId, getPerformanceId())
        )
        // Cleared before the code check; a thrown request clears it in onFailure.
        setLoading(false)
        val errorMsg = when {
            response.code == 0 -> ""
            // Negative codes show a local network-error text instead of the server's message.
            response.code < 0 -> ResourceUtils.getString(R.string.text_network_error_tip)
            else -> response.msg
        }
        when {
            response.code == 0 -> withContext(Dispatchers.Main) {
                loadCopywritingList(response, categoryId)
            }
            else -> {
                if (errorMsg.isNotEmpty()) {
                    ToastUtils.showShort(AppContextHolder.getContext(), errorMsg)
                }
                copywritingLibraryListContentFlow.value = Repository.loading()
            }
        }
        response
    }.onFailure {
        setLoading(false)
        copywritingLibraryListContentFlow.value = Repository.failure()
    }.also {
        collector.emit(it)
    }
}
