package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

class SynthesizeVideoStateSuccess(
    private val viewModel: RepositoryViewModel
) {

    suspend operator fun invoke(value: Any?) {
        // Assignment replaces whatever state is currently held for the Result key.
        viewModel.getStateFlow(Result::class.java).value = Repository.factory.success(value)
    }
}
