package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * Assigns the Result-keyed state flow, so only the latest state is held.
 */
infix fun RepositoryViewModel.emitStateSuccess(value: Any?) {
    getStateFlow(Result::class.java).value = Repository2.success(value)
}
