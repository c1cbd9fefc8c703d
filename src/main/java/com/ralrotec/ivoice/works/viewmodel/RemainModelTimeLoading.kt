package com.ralrotec.ivoice.works.viewmodel

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.loadRemainModelTimeShared() {
    // Same Result-keyed shared flow as the success and failure emitters.
    getSharedFlow(Result::class.java).emit(Repository.factory.loading())
}
