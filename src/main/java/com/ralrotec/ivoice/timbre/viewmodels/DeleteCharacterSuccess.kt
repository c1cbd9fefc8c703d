/*
 * Sets a RepositoryViewModel's Result-keyed state flow to a success holding the given value.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.emitDeleteCharacterSuccess(value: Any?) {
    this.getStateFlow(Result::class.java).value = Repository.success(value)
}
