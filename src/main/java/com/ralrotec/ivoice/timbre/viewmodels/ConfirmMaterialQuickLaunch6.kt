/*
 * Emits a Repository2 loading marker on the view model's shared flow keyed by Result::class.java.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.RepositoryViewModel
import viewmodel.Repository2
import kotlin.Result

internal class ConfirmMaterialQuickLaunch6(
    private val thisFlowWithShared: RepositoryViewModel
) {
    suspend fun run() {
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(
            Repository2.loading()
        )
    }
}
