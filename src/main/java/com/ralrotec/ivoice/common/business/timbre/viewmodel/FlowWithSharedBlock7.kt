package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Emits each collected value into the shared flow as a success state
suspend fun RepositoryViewModel.flowWithSharedBlock7(data : Any?) {
    getSharedFlow(Result::class.java).let {
        // A null data is still wrapped as success.
        it.emit(Repository.success(data))
    }
}
