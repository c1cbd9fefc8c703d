/*
 * Emits a failure Resource carrying the error's message on the view model's shared flow keyed by
 * the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.ViewModel

/** 音色编辑：failure 态。 */
internal class ModifyCharacterTimbreFailure(
    private val flowWithShared: ViewModel,
) {
    suspend fun run(error: Throwable) {
        flowWithShared.getSharedFlow(Result::class.java).emit(Resource.failure(error.message))
    }
}
