/*
 * Sets the Result-keyed state flow to a success wrapping data, which may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

fun synthesizeVideoSuccessState(viewModel: RepositoryViewModel, data: Any?) {
    viewModel.getStateFlow(Result::class.java).value = Repository2.success(data)
}
