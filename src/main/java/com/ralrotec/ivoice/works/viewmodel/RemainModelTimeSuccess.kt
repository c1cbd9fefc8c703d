package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.emitRemainModelTimeSuccess(data: Result<*>) {
    // The Result is passed whole and is not checked for failure here.
    getSharedFlow(Result::class.java).emit(Repository.factory.success(data))
}
