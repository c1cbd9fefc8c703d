/*
 * Requests the songs of one category by tag and emits the result downstream. The client,
 * performance id and request all come from the view model; after the reply arrives loading is
 * cleared, code 0 loads the page and any other code shows the error.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.utils.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import viewmodel.Repository

/**
 * Requests the songs of a category and emits the response wrapped in a [Result];
 * any failure along the way is emitted as a failed [Result].
 */
internal suspend fun FlowCollector<Result<ITResponse<*>?>>.fetchSongLibraryPage5(
    scope: CoroutineScope,
    viewModel: CoverSingMusicLibraryViewModel,
    categoryId: Long,
    applyType: SongApplyTypeEnum,
) {
    // Any throw inside the request or page loading is caught here as a failed Result rather than
    // ending the flow.
    val result = runCatching {
        val response = viewModel.songClientOf()
            .getByTag(
                viewModel.createTagRequest(
                    viewModel.performanceIdOf(),
                    categoryId,
                    applyType,
                ),
            )
        viewModel.setLoading(false)
        if (response.code != 0) {
            CommonUtils.showResponseError(response)
            viewModel.contentStateOf().value = Repository.loading()
        } else {
            // The page update is moved to the main dispatcher before the response is returned.
            withContext(Dispatchers.Main) {
                viewModel.loadSongPage(response, categoryId, applyType)
            }
        }
        response
    }
    emit(result)
}
