/*
 * Emits the loading state on the view model's shared flow keyed by the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend inline fun RepositoryViewModel.loadRemainModelTimeShared() {
    getSharedFlow(Result::class.java).emit(Repository.loading())
}
