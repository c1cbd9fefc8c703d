/*
 * Runs the same category fetch as SongLibraryLaunchBlock, but holds it as a lambda of type suspend
 * FlowCollector.() -> Unit, which matches the block that kotlinx flow { } takes. It emits one
 * Result. Any returned response gives success, including a non-zero code after the toast and
 * contentState reset. It gives failure only when something throws.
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
class SongLibraryLaunchFlowBlock(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val model: CoverSingMusicLibraryViewModel,
    private val categoryId: Long,
) {
    val launchBlock: suspend FlowCollector<Result<ITResponse<*>>>.() -> Unit = {
        val result = try {
            val req = GetByTagRequest(model.performanceId, categoryId)
            val resp = model.songClientOf().getByTag(req)
            // Loading is cleared only after the call returns; an exception skips this line.
            model.setLoading(false)
            if (resp.code != 0) {
                // Negative codes use the localized network-error tip instead of the server
                // message.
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
