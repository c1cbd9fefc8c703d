package com.ralrotec.ivoice.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository

internal class MappedRepositoryCollector(
    private val collector: FlowCollector<Repository<*>>,
) : FlowCollector<Repository<*>> {
    // Passes each result on with its list cut down to the first nine entries.
    override suspend fun emit(value: Repository<*>) {
        // Data must be a List or null; any other type throws ClassCastException, and null passes
        // on as null.
        val rows = value.data as List<*>?
        collector.emit(Repository(value.status, rows?.take(9), value.message))
    }
}
