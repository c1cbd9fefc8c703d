/*
 * Fetches one page of a category's characters and applies it to the view model on the main thread,
 * then emits the whole Result. The request runs on the caller's dispatcher. If either the request
 * or applyCharacters throws, applyCategoryFailure runs on Main instead.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 拉取分类下的角色列表：请求成功后在主线程回填数据；
 * 请求或回填出错时在主线程处理失败；最后发射整个 Result。
 */
class CategoryCharactersFetch(
    private val scope: CoroutineScope,
    private val model: HomeCharacterLibraryViewModel,
    private val categoryId: Long,
    private val performanceId: String,
    private val isRefresh: Boolean
) : suspend (FlowCollector<Result<ITResponse<GetByParamsResponse>>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Result<ITResponse<GetByParamsResponse>>>) {
        val result = runCatching {
            val itResponse = model.characterClient.getByParams(GetByParamsRequest(categoryId, performanceId, null))

            // View model callbacks run on Main. isSuccess is true only for code 0, and the page is
            // passed as an unmapped supplier.
            withContext(Dispatchers.Main) {
                model.applyCharacters(
                    categoryId = categoryId,
                    isRefresh = isRefresh,
                    isSuccess = itResponse.code == 0,
                    data = CharacterPageSupplier(itResponse)
                )
            }

            itResponse
        }

        if (result.exceptionOrNull() != null) {
            withContext(Dispatchers.Main) { model.applyCategoryFailure(categoryId, isRefresh) }
        }

        // Success and failure are both emitted, so collectors receive an error as a Result value
        // rather than as a thrown exception.
        collector.emit(result)
    }
}
