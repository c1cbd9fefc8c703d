/*
 * Stores the given Result, wrapped as a success, as the current value of the view model's state
 * flow keyed by Result.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

class LoadSearchPlaceholderKeywordsStateSuccess(
    private val repositoryViewModel: RepositoryViewModel
) {
    suspend operator fun invoke(value: Result<List<Keyword>>) {
        repositoryViewModel.stateFlow(Result::class.java).value = Repository.success(value)
    }
}
