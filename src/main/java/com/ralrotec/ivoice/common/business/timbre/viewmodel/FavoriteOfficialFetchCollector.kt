/*
 * Loads the view model's favorite official characters and emits Unit to the collector once done,
 * on every path. A logged-out user gets an empty list and no request is made. Otherwise all pages
 * are fetched and applied, and a failed fetch sets a failure or terminate state or republishes the
 * current list.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

internal suspend fun FlowCollector<Unit>.collectFavoriteOfficialCharacters(
    viewModel: CommonTimbreDataManagerViewModel,
    applyTypeEnum: TimbreApplyTypeEnum,
    emitWhenUnchanged: Boolean,
) {
    if (!CommonUserAppLike.userProvider.isLoggedIn()) {
        viewModel.setApplyType(applyTypeEnum)
        viewModel.applyFavoriteCharactersFromServer(
            list = emptyList(),
            isFirstLoadData = viewModel.isLastPage(),
        )
        emit(Unit)
        return
    }
    // The loading state is set only when isLastPage is false; otherwise the flow keeps its value
    // during the fetch.
    if (!viewModel.isLastPage()) {
        viewModel.getFavoriteCharactersFlow().value = Repository2.loading()
    }
    viewModel.setApplyType(applyTypeEnum)
    val requestData = viewModel.fetchFavoriteOfficialCharactersAllPages(false, applyTypeEnum)
    if (requestData.isSuccess()) {
        // When emitWhenUnchanged is true, isFirstLoadData is always false.
        viewModel.applyFavoriteCharacters(
            list = requestData.getList().orEmpty(),
            isFirstLoadData = viewModel.isLastPage() && !emitWhenUnchanged,
            emitWhenUnchanged = emitWhenUnchanged,
        )
    } else {
        if (!viewModel.isLastPage()) {
            // A null error message yields terminate instead of failure.
            viewModel.getFavoriteCharactersFlow().value =
                requestData.errorMsg?.let { Repository2.failure(it) }
                    ?: Repository2.terminate()
        } else if (emitWhenUnchanged) {
            // Republishes the list already held by the flow, or an empty list if it holds none.
            viewModel.publishFavoriteList(
                list = viewModel.getFavoriteCharactersFlow().value.getData<List<ListItemViewBean>>().orEmpty(),
                isFirstLoadData = true,
            )
        }
    }
    emit(Unit)
}
