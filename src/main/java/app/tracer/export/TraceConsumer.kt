package app.tracer.export

import trace.SpanTracer

/**
 * Takes the finished tracers to send them on.
 */
interface TraceConsumer {
    fun export(tracers: MutableList<SpanTracer>)
}
