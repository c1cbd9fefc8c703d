/*
 * Wraps any value, including null, as the data of a Repository2 success and emits it on the view
 * model's shared flow keyed by Result::class.java.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import kotlin.Result

internal class ConfirmMaterialQuickLaunch7(
    private val thisFlowWithShared: RepositoryViewModel
) {
    suspend fun run(value: Any?) {
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(
            Repository2.success(
                data = value
            )
        )
    }
}
