package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Emits the loading state into the shared flow when the flow starts
suspend fun RepositoryViewModel.flowWithSharedBlock6() {
   // Emits into the shared flow looked up by the Result class, as the other two helpers do.
   getSharedFlow(Result::class.java).let {
       it.emit(Repository.loading())
   }
}
