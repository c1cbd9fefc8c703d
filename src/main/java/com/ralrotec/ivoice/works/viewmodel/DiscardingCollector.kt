/*
 * A flow collector that accepts Unit values and ignores each one.
 */
package com.ralrotec.ivoice.works.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private object DiscardingCollector : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = Unit
}
