/*
 * Fetches characters for one category and performance through the model's client, runs the success
 * or failure handler on the main dispatcher, then emits the outcome to the collector. The network
 * call and the success handler share one runCatching, so an exception from either becomes a
 * failure Result and runs the failure handler. The collector always gets a non-null Result,
 * successful or not.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class LoadCategoryCharactersBlock(
    private val scope: CoroutineScope,
    private val model: HomeCharacterLibraryViewModel,
    private val categoryId: Long,
    private val performanceId: String,
    private val isRefresh: Boolean,
) : suspend (FlowCollector<Result<ITResponse<*>>?>) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<Result<ITResponse<*>>?>
    ) {
        val result = kotlin.runCatching {
            val value = model.client.getByParams(
                GetByParamsRequest(
                    categoryId,
                    performanceId,
                    null,
                )
            )
            // A failure in the success handler also counts as a failed load
            withContext(Dispatchers.Main) {
                loadCategoryCharactersSuccess(
                    model,
                    categoryId,
                    isRefresh,
                    value
                )
            }
            value
        }.let { result1 ->
            if (result1.isFailure) {
                withContext(Dispatchers.Main) {
                    loadCategoryCharactersFailure(
                        model,
                        categoryId,
                        isRefresh
                    )
                }
            }
            // The failure Result is passed on unchanged, so downstream still sees the original
            // exception after the failure handler has run.
            result1
        }
        collector.emit(result)
    }
}
