/*
 * Wraps a request result in a success state and emits it on the view model's shared Result flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class AfflatusTemplateFlowWithSharedSuccess(private val sharedViewModel: RepositoryViewModel) {
    suspend operator fun invoke(t: Result<ITResponse<*>>) {
        // The Result is passed on unchanged, so it may still hold a failure.
        sharedViewModel.getSharedFlow(Result::class.java).emit(Repository2.success(data = t))
    }
}
