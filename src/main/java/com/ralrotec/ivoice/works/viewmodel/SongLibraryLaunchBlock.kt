/*
 * Fetches one category's songs for the cover-sing library and emits exactly one Result to the
 * collector. Code 0 applies the response on the main thread. Any other code shows a toast and
 * resets contentState to loading, yet still emits success. Only a thrown error emits failure.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.R
import app.common.AppContextHolder
import app.common.ResourceUtils
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagRequest
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

/**
 * 曲库请求：按分类获取歌曲，处理返回码后把结果包装为 [Result] 发出。
 */
class SongLibraryLaunchBlock(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val model: CoverSingMusicLibraryViewModel,
    private val categoryId: Long,
) {
    /**
     * The collector is the receiver, so emit goes to whichever flow runs this.
     */
    suspend operator fun FlowCollector<Result<ITResponse<*>>>.invoke() {
        val result =
            try {
                val req = GetByTagRequest(model.performanceId, categoryId)
                val resp = model.songClientOf().getByTag(req)
                model.setLoading(false)
                if (resp.code != 0) {
                    // Example: code -1 shows the network-error string; code 3 shows resp.msg, and
                    // shows nothing if that message is empty.
                    val msg = if (resp.code < 0) ResourceUtils.getString(R.string.text_network_error_tip) else resp.msg
                    if (msg.isNotEmpty()) {
                        ToastUtils.showShort(AppContextHolder.getContext(), msg)
                    }
                    model.contentState.setValue(Repository.loading())
                } else {
                    withContext(Dispatchers.Main) {
                        model.applySongLibraryContent(resp, categoryId)
                    }
                }
                Result.success(resp)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        emit(result)
    }
}
