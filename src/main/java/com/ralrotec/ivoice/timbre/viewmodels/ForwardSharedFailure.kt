package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/** Emits a failure state carrying the message of [e] into the view model's shared [Result] flow. */
internal suspend fun RepositoryViewModel.forwardFailure(e: Throwable) {
  val shared =
    getSharedFlow(Result::class.java)
  // Only the message is forwarded, and it may be null; the exception type is dropped.
  shared.emit(Repository.failed(e.message))
}
