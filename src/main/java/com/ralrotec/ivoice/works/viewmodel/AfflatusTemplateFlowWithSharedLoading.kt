/*
 * Emits a loading state on the view model's shared flow for the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class AfflatusTemplateFlowWithSharedLoading(private val sharedViewModel: RepositoryViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>) {
        // The given collector receives nothing here.
        sharedViewModel.getSharedFlow(Result::class.java).emit(Repository2.loading())
    }
}
