/*
 * Runs one getCategory call through the view model and emits a single Result to the collector. Any
 * exception from the call, the error display or the main-thread category load is caught and
 * emitted as a failure rather than thrown to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.showResponseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository2

// 自定义Fetch：获取分类
class CopywritingLibraryTypeFetchScoped(
    private val scope: CoroutineScope, // 协程作用域
    private val viewModel: CopywritingLibraryViewModel
) {
    suspend operator fun invoke(collector: FlowCollector<Result<ITResponse<*>>>) {
        collector.emit( try {
            // 调用 getCategory 方法
            val response = viewModel.getWorkBankClient().getCategory()
            if(response.code != 0) {
                showResponseError(response)
                viewModel.typeState.value = Repository2.loading() // 更新加载状态为加载中
            }else{
                // withContext switches back to the caller's dispatcher when the block ends, so the
                // following emit runs on the collector's context, not on Main.
                withContext(Dispatchers.Main) {
                    loadCategories(response, viewModel)
                }
            }
            // 返回成功结果
            Result.success(response)
        } catch (e: Throwable) {
            // 返回失败结果
            Result.failure(e)
        })
    }
}
