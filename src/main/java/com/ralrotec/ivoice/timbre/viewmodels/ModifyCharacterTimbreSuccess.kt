/*
 * Emits a success Resource wrapping the given data, which may be null, on the view model's
 * Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.ViewModel

/** 音色编辑：success 态。 */
internal class ModifyCharacterTimbreSuccess(
    private val flowWithShared: ViewModel,
) {
    suspend fun run(data: Any?) {
        flowWithShared.getSharedFlow(Result::class.java).emit(Resource.success(data))
    }
}
