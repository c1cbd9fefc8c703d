/*
 * Wraps any result, null included, with Repository.success and emits it into the Result shared
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.ModifyCharacterReadingTimbreSuccess(result: Any?) =
    this.getSharedFlow(Result::class.java).emit(Repository.success(result))
