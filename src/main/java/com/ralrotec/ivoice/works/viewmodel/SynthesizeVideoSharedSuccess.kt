/*
 * Emits a success wrapping data, which may be null, on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun synthesizeVideoSharedSuccess(viewModel: RepositoryViewModel, data: Any?) {
    viewModel.getSharedFlow(Result::class.java).emit(Repository2.success(data))
}
