/*
 * Fetches all official timbre tags and emits the response to the collector, wrapped in a Result. A
 * nonzero code shows a toast and marks characterCategoriesState failed. A zero code applies the
 * categories for the given apply type on the main thread.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import app.common.AppContextHolder
import app.common.ResourceUtils

suspend fun CommonTimbreDataManagerViewModel.loadSourcesOrCategory(
    collector: FlowCollector<Result<ITResponse<*>>>,
    applyTypeEnum: TimbreApplyTypeEnum
) {
    // runCatching turns any exception from the fetch or from applying categories into a failed
    // Result, so the collector still gets exactly one emission.
    collector.emit(runCatching {
        val response = officialTimbreTagClient.getAllTag()
        if (response.code != 0) {
            // Negative codes show a generic network-error text and positive codes show the
            // server's own message; an empty message shows no toast.
            val msg = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            if (msg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.context, msg)
            }
            characterCategoriesState.value = Repository.failed()
        } else {
            // 切换到主线程执行
            withContext(Dispatchers.Main) { applyCategories(response, applyTypeEnum) }
        }
        // The response is returned for error codes too, so a successful Result doesn't mean code
        // was 0.
        response
    })
}
