/*
 * Wraps a repository flow so every result passes through MappedRepositoryCollector, which trims
 * lists, before reaching the downstream collector.
 */
package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

private class MappedRepositoryFlow(
    private val source: Flow<Repository<*>>,
) : Flow<Repository<*>> {
    override suspend fun collect(collector: FlowCollector<Repository<*>>) {
        source.collect(MappedRepositoryCollector(collector))
    }
}
