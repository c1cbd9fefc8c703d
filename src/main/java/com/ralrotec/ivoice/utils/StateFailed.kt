/*
 * Sets the view model's state for type T to a failed repository result.
 */
package com.ralrotec.ivoice.utils

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 失败
 */
internal suspend inline fun <reified T : Any> RepositoryViewModel.stateFailed() {
    this.stateFlow(T::class.java).value = Repository.failed()
}
