/*
 * Stores a value, wrapped by Repository.success, as the current state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

class SynthesizeVideoStateSuccess(
    private val viewModel: RepositoryViewModel
) {

    suspend operator fun invoke(value: Any?) {
        // Uses the same Result key as SynthesizeVideoStateError, so success and failure overwrite
        // each other.
        viewModel.getStateFlow(Result::class.java).value = Repository.success(value)
    }
}
