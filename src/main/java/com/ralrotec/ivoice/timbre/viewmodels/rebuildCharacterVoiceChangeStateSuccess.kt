/*
 * Replaces whatever the Result-keyed state flow holds, such as loading, with a success that wraps
 * data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

fun RepositoryViewModel.rebuildCharacterVoiceChangeStateSuccess(data: Result<ITResponse<*>>) {
    stateFlow(Result::class.java).value = Repository.success(data)
}
