package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * result may be null; it goes into the success state unchanged.
 */
internal suspend fun RepositoryViewModel.emitSuccess(result: Any?) {
    getSharedFlow(Result::class.java).emit(Repository.factory.success(result))
}
