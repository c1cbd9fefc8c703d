/*
 * Sets the state flow obtained for Unit to a Repository built by failed from the exception
 * message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.markTextError(exception: Throwable) {
    getStateFlow(Unit::class.java).value = Repository.failed(exception.message)
}
