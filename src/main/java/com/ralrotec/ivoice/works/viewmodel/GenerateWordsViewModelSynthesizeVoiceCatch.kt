/*
 * Reports a synthesis failure by emitting a failed Result carrying the throwable's message on a
 * shared flow obtained from the repository view model.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.RepositoryViewModel
import viewmodel.Result

internal class GenerateWordsViewModelSynthesizeVoiceCatch(
    private val flowWithShared: RepositoryViewModel,
) {

    suspend operator fun invoke(flow: FlowCollector<Any>, e: Throwable) {
        flowWithShared.getSharedFlow(kotlin.Result::class.java).let {
            it.emit(Result.failed(e.message))
        }
    }
}
