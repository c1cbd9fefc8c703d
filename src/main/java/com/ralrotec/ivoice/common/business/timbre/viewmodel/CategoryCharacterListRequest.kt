/*
 * Loads one category's character list. The category request starts on the given scope, and on a
 * first load with no apply type a recommendation request runs alongside it. The two answers are
 * merged into an optional recommend row and handed to the view model on the main thread. Every
 * outcome is emitted as a Result, and a thrown error resets loading and the list flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import fm.lizhi.ralrotec.content.idl.character.response.CharacterRecommendResponse
import app.home.RecommendCharacterKeyListModel
import app.home.RecommendCharacterKeyModel
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.RequestState
import kotlin.Result

suspend fun FlowCollector<Result<ITResponse<*>>>.loadCategoryCharacters(
    scope: CoroutineScope,
    isFirstRequest: Boolean,
    applyTypeEnum: TimbreApplyTypeEnum?,
    model: CommonTimbreDataManagerViewModel,
    categoryId: Long
) {
    runCatching {
        // The recommendation request runs only on the first request with no apply type; otherwise
        // null means no recommend row is built.
        val recommendDeferred = if (isFirstRequest && applyTypeEnum == null) {
            scope.async { recommendListReq(model) }
        } else {
            null
        }
        // This request starts before the recommendation is awaited, so the two requests overlap.
        val byParamsDeferred = scope.async { getByParamsReq(model, categoryId) }
        val list: ArrayList<RecommendCharacterKeyListModel> = arrayListOf()

        // A nonzero code or null data drops the recommend row without error; with four keywords
        // the list holds one row, with three it stays empty.
        recommendDeferred?.await()?.let { itResp: ITResponse<*> ->
            val characterRecommendResponse = itResp.data as CharacterRecommendResponse?
            if (itResp.code == 0 && characterRecommendResponse != null) {
                RecommendCharacterKeyListModel(characterRecommendResponse.recommendList?.map { keyword ->
                    RecommendCharacterKeyModel.from(keyword)
                } ?: emptyList()).let { recommendCharacterKeyListModel ->
                    // The recommend row is only kept when it has more than three keywords.
                    if (recommendCharacterKeyListModel.list.size > 3) {
                        list.add(recommendCharacterKeyListModel)
                    }
                }
            }
        }

        val byParamsResponse = byParamsDeferred.await()
        // Loading is cleared before either branch, so the indicator stops whether or not the
        // server accepted the request.
        model.setLoading(false)
        // A server error shows its message and puts the list flow back to loading rather than to
        // failure.
        if (byParamsResponse.code != 0) {
            CommonUtils.showResponseMessage(byParamsResponse)
            model.getCharacterListFlow().value = RequestState.loading<Any?>()
        } else {
            withContext(Dispatchers.Main) {
                model.onCategoryCharacterListLoaded(byParamsResponse, list)
            }
        }
        // The response becomes the Result's success value even when its code is nonzero.
        byParamsResponse
    }.onFailure {
        model.setLoading(false)
        model.getCharacterListFlow().value = RequestState.loading()
    }.let {
        emit(it)
    }
}
