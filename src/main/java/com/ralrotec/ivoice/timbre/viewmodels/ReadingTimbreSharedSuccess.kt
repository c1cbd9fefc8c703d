/*
 * Emits a success wrapping the given value on the view model's Result shared flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.shareReadingTimbreSuccess(value: Any?) {
    sharedFlow(Result::class.java).emit(Repository2.success(value))
}
