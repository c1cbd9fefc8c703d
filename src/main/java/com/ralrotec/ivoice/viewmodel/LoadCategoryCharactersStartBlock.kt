/*
 * Writes to the same Result-keyed state flow as the success and error blocks, so its loading value
 * is later overwritten by whichever of those runs; the collector is unused.
 */
package com.ralrotec.ivoice.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 加载分类角色列表：开始时将状态置为加载中
 */
internal class LoadCategoryCharactersStartBlock(private val repository: RepositoryViewModel) :
    suspend (FlowCollector<Result<ITResponse<*>>?>) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<Result<ITResponse<*>>?>
    ) {
        repository.getStateFlow(Result::class.java).value = Repository2.loading()
    }
}
