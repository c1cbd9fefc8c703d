package tracing

import app.cache.store.TracerStore
import trace.SpanTracer

/**
 * The tracers of requests in flight, one per trace id, kept until the request's last span.
 */
object SpanManager {
    private val store = TracerStore()

    @Synchronized
    fun getTracer(traceId: String): SpanTracer =
        store.getEntry(traceId) ?: SpanTracer(traceId).also { store.putEntry(it) }

    @Synchronized
    fun release(traceId: String) {
        store.fetchEntry(traceId)
    }
}
