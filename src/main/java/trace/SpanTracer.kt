/*
 * Starts trace spans for one tracer id and appends each span it starts to spans, in start order.
 * Each start method returns the new span so the caller can fill it in.
 */
package trace

class SpanTracer(val tracerId: String) {

    val tracerKey: String get() = tracerId

    /**
     * Public and mutable, so callers can also add or remove spans directly.
     */
    val spans: MutableList<TraceSpan> = ArrayList()

    fun startSpan(parentSpanId: String, spanId: String): TraceSpan {
        return TraceSpan(parentSpanId, spanId).also {
            spans.add(it)
        }
    }

    fun startDefaultSpan(): TraceSpan {
        return TraceSpan().also {
            spans.add(it)
        }
    }

    fun startRootSpan(): TraceSpan {
        return TraceSpan("", "2147483647.2147483647").also {
            spans.add(it)
        }
    }
}
