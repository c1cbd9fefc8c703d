/*
 * Replaces the Result-keyed state flow's current value with a loading Repository.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

private inline fun RepositoryViewModel.setLoadingState() {
    getStateFlow(Result::class.java).value = Repository.loading()
}
