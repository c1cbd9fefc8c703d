/*
 * Publishes a category load failure, carrying only the throwable's message, to the shared flow the
 * view model returns for the Result class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 发布分类加载失败
 */
private suspend fun FlowCollector<Result<Any>>.emitSourcesOrCategoryFailure(
    flowWithSharedFlow: RepositoryViewModel,
    e: Throwable
) {
    val sharedFlow = flowWithSharedFlow.getSharedFlow(Result::class.java)
    sharedFlow.emit(Repository.failure(e.message))
}
