/*
 * Sets a RepositoryViewModel's Result-keyed state flow to Repository's terminate state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.terminateDeleteCharacter() {
    this.getStateFlow(Result::class.java).value = Repository.terminate()
}
