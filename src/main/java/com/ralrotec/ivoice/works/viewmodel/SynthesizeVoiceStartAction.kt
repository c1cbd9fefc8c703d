/*
 * Sets the view model's Result-keyed state flow to a loading state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.synthesizeVoiceStartAction(
) {
    getStateFlow(Result::class.java).value = Repository2.loading()
}
