/*
 * Keeps SpanTracer entries in a concurrent queue and finds them by tracerId with a linear scan;
 * getEntry only reads, while fetchEntry removes and returns the match.
 */
package app.cache.store

import java.util.concurrent.ConcurrentLinkedQueue
import trace.SpanTracer

class TracerStore : EntryStore {

    private val tracers: ConcurrentLinkedQueue<SpanTracer> = ConcurrentLinkedQueue()

    /**
     * Duplicate ids may be stored; the oldest added match wins.
     */
    override fun getEntry(traceId: String): SpanTracer? =
        tracers.firstOrNull { it.tracerId == traceId }

    override fun putEntry(tracer: SpanTracer) {
        tracers.add(tracer)
    }

    override fun fetchEntry(tracerId: String): SpanTracer? {
        val iterator = tracers.iterator()
        while (iterator.hasNext()) {
            val tracer = iterator.next()
            if (tracer.tracerId == tracerId) {
                iterator.remove()
                return tracer
            }
        }
        return null
    }
}
