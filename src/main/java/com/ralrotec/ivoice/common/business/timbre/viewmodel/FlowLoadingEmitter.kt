/*
 * Emits Repository.loading() onto the view model's shared flow that is looked up by the Result
 * class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class FlowLoadingEmitter(val thisFlowWithShared: RepositoryViewModel) {

    suspend operator fun invoke() {
        val thisFlow =
            thisFlowWithShared.getSharedFlow(Result::class.java)
        thisFlow.emit(Repository.loading())
    }
}
