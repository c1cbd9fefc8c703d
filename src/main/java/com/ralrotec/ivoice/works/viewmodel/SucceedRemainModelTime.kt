package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.SUCCEED(data: Any?) {
    // Publishes data as success in the Result state; data may be null.
    stateOf(Result::class.java).value = Repository.factory.success(data)
}
