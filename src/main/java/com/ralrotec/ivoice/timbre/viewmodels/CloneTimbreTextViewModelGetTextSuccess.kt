package com.ralrotec.ivoice.timbre.viewmodels

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.markTextSuccess(data: Any?) {
    // Replaces the Unit-keyed state with success wrapping data, which may be null.
    getStateFlow(Unit::class.java).value = Repository.factory.success(data)
}
