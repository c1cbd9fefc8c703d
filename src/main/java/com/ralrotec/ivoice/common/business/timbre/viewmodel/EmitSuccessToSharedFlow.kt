/*
 * Wraps any non-null value in a success Resource and emits it to the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

internal suspend fun <T : Any> RepositoryViewModel.emitSuccessToSharedFlow(data: T) {
    getSharedFlow(Result::class.java).emit(Resource.success(data))
}
