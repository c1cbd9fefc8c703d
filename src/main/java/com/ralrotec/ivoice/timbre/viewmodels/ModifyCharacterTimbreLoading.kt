/*
 * Emits a loading Resource on the view model's shared flow looked up by the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Resource
import viewmodel.ViewModel

/** 音色编辑：loading 态。 */
internal class ModifyCharacterTimbreLoading(
    private val flowWithShared: ViewModel,
) {
    suspend fun run() {
        flowWithShared.getSharedFlow(Result::class.java).emit(Resource.loading())
    }
}
