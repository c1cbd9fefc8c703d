package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

import kotlin.Result

fun RepositoryViewModel.setStateSuccess(value: Any?) {
    // Assigning the value replaces whatever state was stored under the Result key.
    getStateFlow(Result::class.java).value = Repository.success(value)
}
