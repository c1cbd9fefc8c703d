/*
 * Sets the repository view model's Unit state flow to success, carrying the Unit result it
 * receives.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class SynthesizeVoiceSuccess(
    private val repositoryViewModel: RepositoryViewModel,
) {
    suspend fun invoke(result: Unit) {
        repositoryViewModel.getStateFlow(Unit::class.java).value = Repository2.success(result)
    }
}
