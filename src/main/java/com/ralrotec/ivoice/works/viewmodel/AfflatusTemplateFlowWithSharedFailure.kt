/*
 * Turns a throwable into a failure state and emits it on the view model's shared flow for the
 * Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class AfflatusTemplateFlowWithSharedFailure(private val sharedViewModel: RepositoryViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>, t: Throwable) {
        // Only the throwable's message, which may be null, is forwarded.
        sharedViewModel.getSharedFlow(Result::class.java).emit(Repository2.failure(t.message))
    }
}
