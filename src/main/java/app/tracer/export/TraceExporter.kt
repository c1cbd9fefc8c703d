/*
 * Turns each finished trace into one analytics event. The trace's spans are sorted, the first and
 * last become flat start_/end_ fields, and any spans between them go into a JSON string under
 * other_spans. export runs exportAll, which calls exportTrace for each trace and contains any
 * failure so later traces still go out. exportTrace builds the map and hands it to postEvent,
 * which posts it through RDSAgent. SpanOrderComparator decides which spans count as start and end.
 */
package app.tracer.export

import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.common.Statistic
import com.dorvinia.cylavik.rds.RDSAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject
import trace.SpanTracer
import trace.TraceSpan

class TraceExporter : TraceConsumer {

    override fun export(tracers: MutableList<SpanTracer>) {
        exportAll(tracers)
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Failures are caught per trace, logged as a warning with the stack trace and reported as an
     * SDK error event. The loop then continues, so one bad trace does not stop the rest.
     */
    private fun exportAll(traces: MutableList<SpanTracer>) {
        for (trace in traces) {
            try {
                exportTrace(trace)
            } catch (e: Exception) {
                val msg = "traceId:${trace.tracerKey}, msg: ${Log.getStackTraceString(e)}"
                Logger.getLogger().log(Log.WARN, "Exporter", msg)
                Statistic.getStatistic().logEvent(
                    "EVENT_INFRA_SDK_ERROR",
                    mapOf(
                        "name" to "tekitracer",
                        "msg" to msg,
                    )
                )
            }
        }
    }

    /**
     * With no attributes, returns existingJson, or "" if it is null. Otherwise returns the
     * attributes as a JSON object, laid over existingJson when that is non-empty. Callers here
     * pass "", so the result is either "" or the tags alone. Any JSON error is logged and yields
     * "".
     */
    private fun mergeAttributes(existingJson: String?, attributes: Map<String, Any?>?): String {
        if (attributes.isNullOrEmpty()) return existingJson ?: ""
        return try {
            if (existingJson.isNullOrEmpty()) {
                JSONObject(attributes).toString()
            } else {
                val json = JSONObject(existingJson)
                attributes.forEach { (key, value) ->
                    json.put(key, value)
                }
                json.toString()
            }
        } catch (e: Exception) {
            Log.e("Exporter", e.message ?: "")
            ""
        }
    }

    private fun exportTrace(trace: SpanTracer) {
        // A null spans list posts nothing, but an empty one still reaches postEvent with an empty
        // map. Null spans are dropped before sorting, and the sort is stable, so spans with equal
        // keys keep their input order.
        val orderedSpans = trace.spans?.filterNotNull()?.sortedWith(SpanOrderComparator())
        orderedSpans?.let { spans ->
            val data = mutableMapOf<String, Any?>()
            if (spans.isNotEmpty()) {
                val startSpan = spans.first()
                data["tracer_id"] = trace.tracerId
                data["start_node_name"] = startSpan.nodeName ?: ""
                data["start_span_time"] = startSpan.cost
                data["start_span_id"] = startSpan.spanId
                data["start_parent_span_id"] = startSpan.parentSpanId
                data["start_span_operation"] = startSpan.operation ?: ""
                data["status_code"] = startSpan.statusCode
                data["status_message"] = startSpan.statusMsg ?: ""
                data["start_direction"] = startSpan.direction ?: ""
                startSpan.host?.let { data["host"] = it }
                startSpan.path?.let { data["path"] = it }
                data["attributes"] = mergeAttributes("", startSpan.tags)
            }
            // With two or more spans, the end span overwrites status_code, status_message and
            // attributes, and also host and path when it has them, so these shared keys end up
            // describing the last span.
            if (spans.size > 1) {
                val endSpan = spans[spans.size - 1]
                data["end_node_name"] = endSpan.nodeName ?: ""
                data["end_span_time"] = endSpan.cost
                data["end_span_id"] = endSpan.spanId
                data["end_parent_span_id"] = endSpan.parentSpanId
                data["end_span_operation"] = endSpan.operation ?: ""
                data["status_code"] = endSpan.statusCode
                data["status_message"] = endSpan.statusMsg ?: ""
                data["end_direction"] = endSpan.direction ?: ""
                endSpan.host?.let { data["host"] = it }
                endSpan.path?.let { data["path"] = it }
                data["attributes"] = mergeAttributes("", endSpan.tags)
            }
            // Middle spans are indices 1 to size-2; each keeps its own host and path in its
            // entry.
            if (spans.size > 2) {
                // For example, with 4 sorted spans the loop covers indices 1 and 2. org.json drops
                // a key put with a null value, so null fields are absent here rather than "" as in
                // the flat fields.
                val otherSpans = JSONArray()
                for (i in 1 until spans.size - 1) {
                    val span = spans[i]
                    val sp = JSONObject()
                    sp.put("tracer_id", trace.tracerId)
                    sp.put("node_name", span.nodeName)
                    sp.put("span_id", span.spanId)
                    sp.put("parent_span_id", span.parentSpanId)
                    sp.put("operation", span.operation)
                    sp.put("direction", span.direction)
                    sp.put("time", span.cost)
                    sp.put("status_code", span.statusCode)
                    sp.put("status_message", span.statusMsg)
                    span.host?.let { sp.put("host", it) }
                    span.path?.let { sp.put("path", it) }
                    sp.put("attributes", mergeAttributes("", span.tags))
                    otherSpans.put(sp);
                }
                data["other_spans"] = otherSpans.toString()
            }
            postEvent(data)
        }
    }

    private fun postEvent(data: Map<String, Any?>) {
        RDSAgent.postEvent("EVENT_NET_TRACER", data)
    }

    // Spans with id "2147483647" sort last; others by dot depth times the byte sum of the id.
    class SpanOrderComparator : Comparator<TraceSpan> {
        /**
         * Example: "1" gets the key 1 × 49 = 49 and "1.2" gets 2 × (49+46+50) = 290, so "1" sorts
         * first. Distinct ids can produce equal keys and then compare as 0.
         */
        override fun compare(o1: TraceSpan, o2: TraceSpan): Int {
            val o1SpanId = if (o1.spanId == "2147483647") {
                Int.MAX_VALUE
            } else {
                o1.spanId.split(".").size * o1.spanId.encodeToByteArray().sum()
            }
            val o2SpanId = if (o2.spanId == "2147483647") {
                Int.MAX_VALUE
            } else {
                o2.spanId.split(".").size * o2.spanId.encodeToByteArray().sum()
            }
            return compareValues(o1SpanId, o2SpanId)
        }
    }

}
