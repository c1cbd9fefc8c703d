/*
 * Fetches the default subtitle-effect song inside runCatching, so call and unwrap failures become
 * a failed Result. A returned song goes into songState, errors go to the network handler, and then
 * the Result is emitted to the collector.
 */
package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse

import copywriting.SongBean

import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.CommonUtils

import kotlinx.coroutines.flow.FlowCollector

import viewmodel.Resource

/**
 * 获取默认的字幕特效音乐
 */
suspend fun GenerateTemplateViewModel.fetchDefaultSong(
    flow: FlowCollector<Result<GetDefaultSubtitleEffectSongResponse>>
) {
    val result: Result<GetDefaultSubtitleEffectSongResponse> = runCatching {
        val resp = subtitleEffectClient.getDefaultSong()
        resp.unwrapData<GetDefaultSubtitleEffectSongResponse>()
    }
    // songState is left unchanged when the response has no song or the conversion yields no item.
    result.getOrNull()?.song?.let { song ->
        // 将默认歌曲转换为列表项，取第一项
        SongBean.factory.create(
            sentencePosition = 0L,
            data = listOf(song)
        )?.list?.firstOrNull()?.let {
            songState.value = Resource.success(it)
        }
    }
    result.exceptionOrNull()?.let {
        CommonUtils.handleNetworkError(it)
    }
    flow.emit(result)
}
