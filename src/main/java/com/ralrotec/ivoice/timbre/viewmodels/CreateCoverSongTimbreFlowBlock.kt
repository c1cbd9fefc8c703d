/*
 * Sends the cover-song timbre creation request and emits its outcome, wrapped in a Result, to the
 * given collector. The request combines the source timbre id, the upload task's tag, and the local
 * result's aue and source. A nonzero response code forwards an error message, while code 0 applies
 * the response on the main thread.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.common.ResourceUtils
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.getResponseMessage
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterMusicCoverTimbreRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 功能：调用翻唱音色创建接口并发射结果。
 * - 接口返回失败码时转发错误信息。
 * - 接口成功后切换到主线程更新状态。
 * - 接口结果或异常统一包装为 [Result] 发射给 [collector]。
 */
private suspend fun CloneCreateCharacterViewModel.createCoverSongTimbreFlowBlock(
    data: CreateCharacterLocalResult,
    uploadTask: UploadTask,
    collector: FlowCollector<Result<ITResponse<*>>>,
) {
    BlockTracer2.enter(5442)
    // Thrown exceptions are emitted as a failure. A response with a nonzero code is still emitted
    // as success, after its error has been forwarded.
    collector.emit(
        runCatching {
            //创作翻唱音色
            val response = readCharacterClient().run {
                val request = CreateCharacterMusicCoverTimbreRequest(
                    readSourceTimbreId(),
                    uploadTask.tag,
                    data.aue,
                    data.source
                )
                createMusicCoverTimbreV2(request)
            }
            if (response.code != 0) {
                val error = response.getResponseMessage(
                    defaultMessage = ResourceUtils.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_003),
                )
                forwardError(error)
            } else {
                // Only this branch switches to the main dispatcher.
                withContext(Dispatchers.Main) { createCoverSongTimbreUpdate(response) }
            }
            response
        })
    BlockTracer2.exit(5442)
}
