package com.ralrotec.ivoice.works.viewmodel

import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.Repository2

/**
 * Sets the state to loading by direct assignment. The receiver collector emits nothing here.
 */
internal suspend fun FlowCollector<Result<GetDefaultSubtitleEffectSongResponse>>.defaultSongStateStart(stateOwner: RepositoryViewModel) {
    // The state flow is looked up by the type of the emitted values
    stateOwner.getStateFlow(Result::class.java).value =
        Repository2.loading()
}
