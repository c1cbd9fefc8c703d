/*
 * Sets the Result-keyed state flow to loading; it does not suspend, so it can run outside
 * coroutines.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

fun RepositoryViewModel.rebuildCharacterVoiceChangeStateLoading() {
    stateFlow(Result::class.java).value = Repository.loading()
}
