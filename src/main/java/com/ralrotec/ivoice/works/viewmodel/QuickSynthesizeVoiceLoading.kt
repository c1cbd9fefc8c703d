/*
 * Sets the view model's state flow keyed by the Result class to loading.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitQuickSynthesizeVoiceLoading() {
    getStateFlow(Result::class.java).value = Repository.loading()
}
