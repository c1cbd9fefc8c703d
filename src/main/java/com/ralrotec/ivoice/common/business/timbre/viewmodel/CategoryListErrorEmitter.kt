/*
 * Reports a failure by emitting an error result onto the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 失败发射
 * `thisFlowWithShared.getSharedFlow(Result::class.java).emit(Repository2.error(it.message))`
 */
class CategoryListErrorEmitter(private val thisFlowWithShared: RepositoryViewModel) {


    suspend fun emit(throwable: Throwable) {
        // The throwable's message may be null, and it is passed on unchanged.
        thisFlowWithShared.getSharedFlow(Result::class.java)
            .emit(Repository2.error(throwable.message))
    }


}
