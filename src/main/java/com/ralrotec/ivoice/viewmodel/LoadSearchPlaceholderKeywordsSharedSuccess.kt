/*
 * Wraps the given Result, whether it holds a list or a failure, in a success and emits it on the
 * shared flow keyed by Result.
 */
package com.ralrotec.ivoice.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

class LoadSearchPlaceholderKeywordsSharedSuccess(
    private val repositoryViewModel: RepositoryViewModel
) {
    suspend operator fun invoke(value: Result<List<Keyword>>) {
        repositoryViewModel.sharedFlow(Result::class.java).emit(Repository.success(value))
    }
}
