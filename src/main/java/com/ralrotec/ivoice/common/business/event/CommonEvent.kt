/*
 * Process-wide event bus built on a shared flow: emitters push BusEvent values in, and collectors
 * filter them by subtype. With replay set to 0, only collectors that are active when an event is
 * emitted receive it.
 */
package com.ralrotec.ivoice.common.business.event

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance

object CommonEvent {
    /**
     * Up to 16 events are buffered for slow collectors before emit suspends.
     */
    private val eventFlow = MutableSharedFlow<BusEvent>(replay = 0, extraBufferCapacity = 16)
    val events = eventFlow.asSharedFlow()

    inline fun <reified T : BusEvent> observeEvent(): Flow<T> = events.filterIsInstance<T>()

    suspend fun emitEvent(event: BusEvent) {
        eventFlow.emit(event)
    }

    fun sendEventAsync(event: BusEvent) {
        // GlobalScope ties this launch to no lifecycle, and separate sends may run concurrently,
        // so their delivery order is not fixed.
        GlobalScope.launch {
            emitEvent(event)
        }
    }

    fun sendDefaultEvent() {
        sendEventAsync(BusEvent.BusEventDefault)
    }
}
