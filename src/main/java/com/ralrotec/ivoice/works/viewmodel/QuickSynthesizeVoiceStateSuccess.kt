/*
 * Publishes the given Result, wrapped as success, to the view model's state flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitQuickSynthesizeVoiceSuccess(data: Result<Unit>) {
    getStateFlow(Result::class.java).value = Repository.success(data)
}
