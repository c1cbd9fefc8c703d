/*
 * Emits Repository.loading() into the shared flow that getSharedFlow returns for the Result class.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.ModifyCharacterReadingTimbreLoading() =
    this.getSharedFlow(Result::class.java).emit(Repository.loading())
