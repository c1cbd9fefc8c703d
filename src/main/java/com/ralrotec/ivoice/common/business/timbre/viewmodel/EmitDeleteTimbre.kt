/*
 * Deletes a timbre via timbreClient and emits the outcome as a Result. On code 0 it removes the
 * timbre on the main thread, then posts a LoginAnalytics event.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import jalrotra.LoginAnalytics
import com.ralrotec.ivoice.utils.CommonUtils
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository2
import org.greenrobot.eventbus.EventBus

/**
 * 删除音色 - 发射Flow
 */
internal suspend fun CommonTimbreDataManagerViewModel.emitDeleteTimbre(
    collector: FlowCollector<Result<Unit>>, timbreId: Long
) {
    // An exception thrown inside becomes an emitted failure and skips the deleteResultFlow update.
    collector.emit(runCatching {
        val deleteTimbreResponse = timbreClient.deleteTimbre(DeleteTimbreRequest(timbreId))
        if (deleteTimbreResponse.code != 0) {
            // A non-zero code still emits a success Result. The server message is shown only when
            // it is non-empty.
            if (deleteTimbreResponse.msg.isNotEmpty()) {
                CommonUtils.showResponseMessage(deleteTimbreResponse)
            }
        } else {
            withContext(Dispatchers.Main) {
                deleteTimbreOnMain(timbreId)
            }
            EventBus.getDefault().post(LoginAnalytics(timbreId))
        }
        deleteResultFlow.value = Repository2.terminate()
    })
}
