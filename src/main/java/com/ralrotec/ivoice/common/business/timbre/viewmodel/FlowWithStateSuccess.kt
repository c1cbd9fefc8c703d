package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

// The state flow is looked up by the type of the data it carries.
private suspend inline fun RepositoryViewModel.flowWithStateSuccess(value: Any?) {
    // Success and failure both write under the Pair key, replacing each other's value.
    getStateFlow(Pair::class.java).value = Repository2.success(value)
}
