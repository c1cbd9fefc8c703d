package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// The shared flow is looked up by the reified result type T.
internal suspend inline fun <reified T : Any> RepositoryViewModel.emitLoading() {
    // Inline is required so T stays reified; emit runs in the caller's coroutine.
    sharedFlow(T::class.java).emit(Repository2.loading())
}
