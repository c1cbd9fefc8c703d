/*
 * Marks a RepositoryViewModel's Result-keyed state flow as failed with the throwable's message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.emitDeleteCharacterFailure(e: Throwable) {
    this.getStateFlow(Result::class.java).value = Repository.failed(e.message)
}
