/*
 * Reports success by emitting a success result that wraps the given value onto the view model's
 * shared flow keyed by Result.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 成功发射
 * `thisFlowWithShared.getSharedFlow(Result::class.java).emit(Repository2.success(value))`
 */
class CategoryListSuccessEmitter(private val thisFlowWithShared: RepositoryViewModel) {

    /**
     * The value can be null or of any type.
     */
    suspend fun emit(value: Any?) {
        thisFlowWithShared.getSharedFlow(Result::class.java)
            .emit(Repository2.success(value))
    }

}
