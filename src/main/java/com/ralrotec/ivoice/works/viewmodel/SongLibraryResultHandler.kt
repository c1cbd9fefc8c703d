/*
 * Applies a song-by-tag response to the library view model: it stores the performance id and
 * last-page flag, publishes the songs or a terminate state, and adds a footer on the last page.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagResponse
import copywriting.SongBean
import kotlinx.coroutines.CoroutineScope
import paging.LoadMoreFooter
import viewmodel.Repository2

suspend fun CoroutineScope.handleSongLibraryResult(
    response: ITResponse<GetByTagResponse>,
    categoryId: Long,
    applyType: SongApplyTypeEnum,
    model: CoverSingMusicLibraryViewModel,
) {
    // Without response data the performance id becomes empty and isLastPage false, so paging is
    // not stopped.
    val performanceId = response.data?.performanceId.orEmpty()
    val isLastPage = response.data?.isLastPage ?: false
    Logz.tag("CoverSongLibraryViewModel").i("getSongLibraryContent result, categoryId=$categoryId applyType=${applyType.value} performanceId=$performanceId isLastPage=$isLastPage")

    model.setPerformanceId(performanceId)
    model.setLastPage(isLastPage)

    // When the conversion returns null, content becomes terminate instead of success.
    SongBean.factory.toSongListBean(categoryId, response.data?.songList)?.let {
        model.contentState.value = Repository2.success(it)
    } ?: let {
        model.contentState.value = Repository2.terminate()
    }

    // Reads back the flag stored above, so the footer follows the model's saved state.
    if (model.isLastPage()) {
        model.categoryState.value = Repository2.success(LoadMoreFooter())
    }
}
