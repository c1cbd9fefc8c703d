package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitQuickSynthesizeVoiceLoading() {
    // This is a state flow, so an equal repeated value is not delivered again.
    getStateFlow(Result::class.java).value = Repository.factory.loading()
}
