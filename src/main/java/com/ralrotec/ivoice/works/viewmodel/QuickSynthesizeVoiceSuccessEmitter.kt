/*
 * Wraps the given Result in a success Repository value and emits it on the view model's shared
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class QuickSynthesizeVoiceSuccessEmitter(
    private val flowWithShared: RepositoryViewModel
) {
    suspend fun emit(result: Result<Unit>) {
        flowWithShared.sharedFlow<Result<Unit>>().emit(Repository.success(result))
    }
}
