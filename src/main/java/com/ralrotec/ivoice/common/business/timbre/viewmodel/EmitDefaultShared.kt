package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// The shared flow is keyed by the Pair result type.
suspend fun RepositoryViewModel.emitDefaultShared(){
    // Uses the same Pair key as emitSharedValue and emitSharedFailure.
    getSharedFlow(Pair::class.java).emit(Repository.initial())
}
