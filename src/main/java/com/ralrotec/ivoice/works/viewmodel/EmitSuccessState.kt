/*
 * Pushes a success wrapping any value, null included, onto the view model's Result shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun emitSuccessState(viewModel: RepositoryViewModel, value: Any?) {
    viewModel.getSharedFlow(Result::class.java).emit(Repository2.success(value))
}
