/*
 * Requests the default subtitle effect song, stores the converted song bean as the view model's
 * song state, and emits the Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import copywriting.SongBean
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2

internal suspend fun FlowCollector<Result<GetDefaultSubtitleEffectSongResponse>>.defaultSongLaunch(model: GenerateTemplateViewModel) {
    runCatching {
        // If the unwrapped value is not this response type, the cast throws inside runCatching and
        // yields a failed Result.
        IdlRequestConfig.unwrapData(model.subtitleEffectClient.getDefaultSong()) as GetDefaultSubtitleEffectSongResponse
    }.onSuccess { response ->
        response.song?.let {
            // Only the first converted bean is used; a missing song or empty list leaves songState
            // unchanged.
            SongBean.toSongListBean(0L, listOf(it))?.list?.firstOrNull()?.let { songBean ->
                model.songState.value = Repository2.success(songBean)
            }
        }
    }.onFailure {
        CommonUtils.handleNetworkError(it)
    }.let { emit(it) }
}
