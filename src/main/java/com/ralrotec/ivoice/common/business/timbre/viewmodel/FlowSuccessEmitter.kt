/*
 * Wraps a category fetch Result, which may itself hold an exception, in Repository.success and
 * emits it onto the view model's shared flow looked up by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse
import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal class FlowSuccessEmitter(
    val thisFlowWithShared: RepositoryViewModel
) {

    suspend operator fun invoke(data: Result<ITResponse<GetCategoryResponse>>) {
        val thisFlow =
            thisFlowWithShared.getSharedFlow(Result::class.java)
        thisFlow.emit(Repository.success(data))
    }
}
