/*
 * Replaces the value of the Result-keyed state flow with a failed value that holds the error's
 * message, which may be null.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

/**
 * 流出错时把状态置为失败
 */
private fun RepositoryViewModel.setFailedState(error: Throwable) {
    stateFlow(Result::class.java).value = Repository.failed(error.message)
}
