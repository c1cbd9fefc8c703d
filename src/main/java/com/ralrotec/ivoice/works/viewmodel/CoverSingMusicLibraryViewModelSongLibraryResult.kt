/*
 * Applies a GetByTagResponse to the view model. It logs the paging fields, then stores
 * performanceId and isLastPage on the view model. It then publishes the built song page, or a
 * terminate state, to contentState. Last, it may post a footer.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.dorvinia.cylavik.lzlogan.Logz
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagResponse
import footer.FooterBean
import song.ReadFileHelper
import viewmodel.Repository

internal suspend fun CoverSingMusicLibraryViewModel.applySongLibraryResult(
    response: ITResponse<GetByTagResponse>,
    categoryId: Long
) {
    val result = response.data
    // Null data falls back to an empty performanceId and isLastPage false, so both fields are
    // always overwritten.
    val performanceId = result?.performanceId ?: ""
    val isLastPage = result?.isLastPage ?: false
    Logz.tag("CoverSongLibraryViewModel").i("getSongLibraryContent result, categoryId=$categoryId performanceId=$performanceId isLastPage=$isLastPage")

    this.performanceId = performanceId
    this.isLastPage = isLastPage
    val page = ReadFileHelper.buildSongPage(categoryId, result?.songList)
    // When buildSongPage returns null, content is set to terminate instead of success.
    if (page != null) {
        contentState.value = Repository.success(page)
    } else {
        contentState.value = Repository.terminate()
    }

    // Runs after the paging fields are stored, so the footer check sees this response's state.
    if (shouldShowFooter()) {
        songFooterFlow.value = Repository.success(FooterBean())
    }
}
