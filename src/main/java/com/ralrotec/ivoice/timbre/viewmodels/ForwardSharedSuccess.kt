package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/** Emits a success state wrapping [value] into the view model's shared [Result] flow. */
internal suspend fun <T> RepositoryViewModel.forwardSuccess(value: T) {
  // Uses the flow looked up by the Result class, the same one forwardFailure uses.
  val shared =
    getSharedFlow(Result::class.java)
  shared.emit(Repository.success(value))
}
