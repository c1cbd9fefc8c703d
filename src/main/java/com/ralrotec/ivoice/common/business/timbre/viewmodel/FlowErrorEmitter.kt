/*
 * Emits Repository.error with the throwable's message onto the view model's shared flow looked up
 * by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class FlowErrorEmitter(val thisFlowWithShared: RepositoryViewModel) {

    suspend operator fun invoke(e: Throwable) {
        val thisFlow =
            thisFlowWithShared.getSharedFlow(Result::class.java)
        thisFlow.emit(Repository.error(e.message))
    }
}
