/*
 * Emits Repository.empty() on the view model's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitSuccessNull() {
    getSharedFlow(Result::class.java).emit(Repository.empty())
}
