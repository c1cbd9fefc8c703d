/*
 * Converts a caught Throwable into a Repository2 failure that carries only its message, and emits
 * it on the shared flow keyed by Result::class.java. A Throwable without a message passes a null
 * message through.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel
import kotlin.Result

internal class ConfirmMaterialQuickLaunch8(
    private val thisFlowWithShared: RepositoryViewModel
) {
    suspend fun run(
        collector: FlowCollector<Repository2<*>>,
        error: Throwable
    ) {
        thisFlowWithShared.getSharedFlow(Result::class.java).emit(
            Repository2.failure(
                message = error.message
            )
        )
    }
}
