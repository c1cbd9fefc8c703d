/*
 * Publishes a failure holding only the exception message into the view model's Result state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

import kotlin.Result

fun RepositoryViewModel.setStateFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Repository.failure(e.message)
}
