/*
 * Loads the favorite official characters into the view model, then emits Unit. When logged out, it
 * sets applyType and applies an empty list. When logged in, it fetches all pages and applies the
 * list on success. On failure, isLastPage and emitWhenUnchanged decide between posting a failure
 * state and republishing the list already held.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

// Always emits Unit once finished, also when the user is not logged in.
suspend fun FlowCollector<Any?>.FavoriteOfficialFetch(
    model: CommonTimbreDataManagerViewModel,
    applyTypeEnum: TimbreApplyTypeEnum,
    emitWhenUnchanged: Boolean
) {
    if (!CommonUserAppLike.userProvider.isLoggedIn()) {
        model.applyType = applyTypeEnum
        model.applyFavoriteCharactersFromServer(emptyList(), model.isLastPage)
        emit(Unit)
        return
    }
    // Loading shows only while isLastPage is false; otherwise the flow keeps its current value
    // during the fetch.
    if (!model.isLastPage) {
        model.favoriteCharactersFlow.value = Repository2.loading()
    }
    model.applyType = applyTypeEnum
    val result = model.fetchFavoriteOfficialCharactersAllPages(
        isReload = false,
        vipOnly = applyTypeEnum,
    )
    if (result.isSuccess) {
        // With emitWhenUnchanged true this is a refresh with no success emit; with it false,
        // success is emitted only if isLastPage.
        model.applyFavoriteCharacters(
            list = result.list ?: emptyList(),
            emitSuccessForFlow = model.isLastPage && !emitWhenUnchanged,
            isRefresh = emitWhenUnchanged,
        )
    } else {
        if (!model.isLastPage) {
            model.favoriteCharactersFlow.value = result.errorMsg?.let { Repository2.failure(it) }
                ?: Repository2.failure()
        } else if (emitWhenUnchanged) {
            model.publishFavoriteList(
                list = model.favoriteCharactersFlow.value.data as List<VoiceDO>? ?: emptyList(),
                emitSuccess = true,
            )
        }
    }
    emit(Unit)
}
