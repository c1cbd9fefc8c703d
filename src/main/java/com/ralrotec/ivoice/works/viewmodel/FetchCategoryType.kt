/*
 * Fetches categories from workBankClient and emits the outcome to the collector as a Result. A
 * nonzero code shows a toast and leaves copywritingLibraryTypeFlow in loading. Code 0 is handed to
 * applyCategoryResponse, and any thrown error becomes a failure.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.common.AppContextHolder
import app.common.ResourceUtils

@Suppress("UNCHECKED_CAST")
internal suspend fun CopywritingLibraryViewModel.fetchCategoryType(
    scope: CoroutineScope,
    collector: FlowCollector<Result<ITResponse<*>>>
) {
    // The result is emitted outside the try block, so a failing emit is not turned into a failure result
    val result = try {
        val response = workBankClient.getCategory()
        if (response.code != 0) {
            // Negative codes show the localized network error string, and positive codes show the
            // server's own msg.
            val errorMsg = if (response.code < 0) {
                ResourceUtils.getString(R.string.text_network_error_tip)
            } else {
                response.msg
            }
            // An empty message skips the toast.
            if (errorMsg.isNotEmpty()) {
                ToastUtils.showShort(AppContextHolder.context, errorMsg)
            }
            copywritingLibraryTypeFlow.value = Repository.loading()
        } else {
            // applyCategoryResponse runs on Dispatchers.Main, so this function may be called from
            // a background dispatcher.
            withContext(Dispatchers.Main) {
                applyCategoryResponse(response)
            }
        }
        // A nonzero code still yields Result.success, so collectors must check response.code
        // themselves.
        Result.success(response)
    } catch (e: Throwable) {
        Result.failure(e)
    }
    collector.emit(result)
}
