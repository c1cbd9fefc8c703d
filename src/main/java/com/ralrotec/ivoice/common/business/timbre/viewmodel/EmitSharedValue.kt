/*
 * Emits a nullable value as a successful Repository on the Pair-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun <T : Any> RepositoryViewModel.emitSharedValue(value: T?){
    getSharedFlow(Pair::class.java).emit(Repository.success(data = value))
}
