/*
 * Loads one category's character list and emits the wrapped outcome to the given collector. On a
 * first request with no apply type, a recommendation request runs at the same time as the category
 * request. Its result is put at the front of the list only when it succeeded. Any thrown exception
 * is caught, and the collector still gets a Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.showResponseMessage
import fm.lizhi.ralrotec.content.idl.character.response.CharacterRecommendResponse
import app.home.RecommendCharacterKeyListModel
import app.home.RecommendCharacterKeyModel
import viewmodel.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend fun CommonTimbreDataManagerViewModel.emitCategoryCharacterList(
    coroutineScope: CoroutineScope,
    isFirstRequest: Boolean,
    timbreApplyType: TimbreApplyTypeEnum?,
    categoryId: Long,
    flow: FlowCollector<Result<ITResponse<*>>?>,
) {
    flow.emit(kotlin.runCatching  {
        val recommendRequest: Deferred<ITResponse<CharacterRecommendResponse>?>? =
            (if (isFirstRequest && timbreApplyType == null) {
                // async starts at once, so this request overlaps the category request below
                // instead of running after it.
                coroutineScope.async { requestRecommendList() }
            } else {
                null
            })

        val request: Deferred<ITResponse<*>> = coroutineScope.async<ITResponse<*>> {
            requestCategoryCharacters(
                categoryId
            )
        }
        val list: MutableList<RecommendCharacterKeyListModel?> = java.util.ArrayList<RecommendCharacterKeyListModel?>()
        if (isFirstRequest && timbreApplyType == null && null != recommendRequest) {
            val response = recommendRequest.await()
            if (response != null) {
                val data: CharacterRecommendResponse? = response.data
                if (response.code == 0 && data != null) {
                    // A null recommendList becomes an empty list, which leaves the model with zero
                    // entries, so no block is added.
                    val tbList = data.recommendList?.map { RecommendCharacterKeyModel.fromBean(it) }.orEmpty()
                    val model = RecommendCharacterKeyListModel(tbList)
                    // the recommendation block is only shown with more than three keywords
                    if (model.list.size > 3) {
                        list.add(model)
                    }
                }
            }

        }
        val response = request.await()
        // Loading is cleared before checking the code, so both the error branch and the success
        // branch end the loading state.
        setLoading(false)
        if (response.code != 0) {
            showResponseMessage(response)
            characterListFlow.value = Repository.loading()
        } else {
             // The list is built off the main thread and only handed to the main thread together
             // with the response.
             withContext(Dispatchers.Main) {
                 applyCategoryResponseOnMain(response, list)
            }
        }
        // The response is the success value. An exception from either await ends up in
        // Result.failure and reaches onFailure.
        response
    }.onFailure {
        setLoading(false)
        characterListFlow.value = Repository.loading()
    })
}
