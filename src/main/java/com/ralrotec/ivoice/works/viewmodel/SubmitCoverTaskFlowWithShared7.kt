/*
 * Wraps the given value as a success and emits it on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend fun RepositoryViewModel.submitCoverTaskFlowWithShared7(value: Any?) {
    getSharedFlow(Result::class.java).emit(Repository2.success(value))
}
