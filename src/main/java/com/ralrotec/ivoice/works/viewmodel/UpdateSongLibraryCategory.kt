/*
 * Puts the tag list from the response into songLibraryTypeFlow. If TagMapper.buildFrom returns a
 * tag, the state is success with that tag; if it returns null, the state is terminate. Null data
 * passes a null list to the mapper.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.music.request.MusicGetAllTagResponse
import viewmodel.UiState
import yc.TagMapper

internal fun CoverSingMusicLibraryViewModel.updateSongLibraryCategory(response: ITResponse<MusicGetAllTagResponse>) {
    TagMapper.buildFrom(response.data?.tagList)?.also { tag ->
        songLibraryTypeFlow.value = UiState.success(tag)
    } ?: also {
        songLibraryTypeFlow.value = UiState.terminate()
    }
}
