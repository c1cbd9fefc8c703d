/*
 * Requests all tags and emits the outcome to the given collector as a Result. A zero code hands
 * the response to onAllTagsLoaded on the main thread. Any other code toasts a message and sets the
 * category state to failed.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

/**
 * 请求全部标签，并将请求结果发送到流中；
 */
internal suspend fun CommonTimbreDataManagerViewModel.launchSourcesOrCategory(
    viewModelScope: CoroutineScope,
    applyTypeEnum: TimbreApplyTypeEnum,
    executor: FlowCollector<Any?>
) {
    // Thrown exceptions become a failed Result rather than propagating to the caller.
    val result = runCatching {
        officialTimbreTagClient.getAllTag().apply {
            if (this.code != 0) {
                // 错误处理；
                val msg = if (this.code < 0) ResourceUtils.getString(R.string.text_network_error_tip) else this.msg
                // Code -1 shows the network-error string, while code 5 shows the server's msg
                // unless that msg is empty.
                if (msg.isNotEmpty()) {
                    ToastUtils.showShort(AppContextHolder.getContext(), msg)
                }
                // On a non-zero code the category state fails.
                characterCategoriesState.value = Repository.failed()
            } else {
                // 在主线程处理标签数据；
                withContext(Dispatchers.Main) {
                    onAllTagsLoaded(this@apply, applyTypeEnum)
                }
            }
        }
    }
    executor.emit(result)
}
