package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * The flow is looked up by Result's class, so loading, success and failure all go out on one
 * stream.
 */
internal suspend fun RepositoryViewModel.emitLoading() {
    getSharedFlow(Result::class.java).emit(Repository.factory.loading())
}
