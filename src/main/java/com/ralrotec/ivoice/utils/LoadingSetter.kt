package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// The state flow is looked up by the reified result type T.
internal suspend inline fun <reified T : Any> RepositoryViewModel.setLoadingState() {
    // This overwrites the held value instead of emitting an event.
    stateFlow(T::class.java).value = Repository2.loading()
}
