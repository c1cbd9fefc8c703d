/*
 * Wraps each task's network call in tracing spans. Tasks without an identity, or whose bridge
 * policy sets trace/enable to false, go straight to the interceptor. For other tasks, an IDL-typed
 * HTTP request first gets a send span under the task id, and its Trace-ID, Span-ID and
 * Next-Span-ID headers are added before the interceptor runs. Afterwards, failures get a status-0
 * span, IDL HTTP responses get a receiver span built from the echoed headers, and WebSocket
 * responses get a push span for each JSON message carrying a traceId. Each tracer is released from
 * SpanManager as soon as its span is filled in.
 */
package com.zentezo.component.quasafen.dispatch.strategy.tracer

import android.net.Uri
import com.zentezo.component.basetool.ntp.NtpDelegate
import com.zentezo.component.quasafen.dispatch.strategy.identity.bridgeOf
import com.zentezo.component.quasafen.dispatch.strategy.identity.identityOf
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpResponse
import kotlinx.coroutines.launch
import quasafen.report.QuasaFenLogger
import com.zentezo.component.quasafen.transport.interfaces.chain.ChainContext
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase
import org.json.JSONObject
import websocket.WebSocketResponse
import tracing.SpanManager

class TracerChain : Chain() {

    override suspend fun requestToResponse(
        task: Task,
        interceptor: Interceptor
    ): Result<HttpResponseBase> {
        // Tasks without an identity are forwarded untouched, with no span and no injected headers.
        task.identityOf()
            ?: return interceptor.intercept(task, task.request)

        // Tracing stays on unless the policy explicitly turns it off
        val tekiPolicy = task.bridgeOf()?.policyValue<Boolean>("trace", "enable", Boolean::class.javaObjectType)
        // A missing or non-Boolean policy value falls back to true.
        val enable = (tekiPolicy as? Boolean) ?: true
        if (!enable) {
            return interceptor.intercept(task, task.request)
        }

        // Headers must be injected before intercept so the outgoing request carries them;
        // tracerEnd then reads the same Result, which is returned unchanged.
        val newContext = injectTraceHeaders(task, task.request)
        val result = interceptor.intercept(task, newContext)
        tracerEnd(task, result)
        return result
    }

    /**
     * Exact, case-sensitive match, so "idl" does not count as IDL.
     */
    fun isIdlProtocol(requestType: String) = "IDL" == requestType

    /**
     * A missing requestType property yields "", which is never treated as IDL.
     */
    fun getRequestType(task: Task) =
        task.request.properties.get("requestType")?.toString() ?: ""

    fun reportError(
        result: Result<HttpResponseBase>,
        task: Task,
        requestType: String?
    ) {
        val exception = result.exceptionOrNull()
        // An IOException with message "timeout" becomes "java.io.IOException:timeout"; with no
        // exception the message is "".
        val message = exception?.let { "${it.javaClass.name}:${it.message}" } ?: ""
        // The failure span is keyed by task.taskId and always reports status 0, and its tracer is
        // released straight after.
        SpanManager.getTracer(task.taskId).startDefaultSpan()
            .setNodeName("QUASAFEN_$requestType")
            .setCost(NtpDelegate.currentTime)
            .setOperation("$requestType response")
            .setStatusCode(0)
            .setStatusMsg(message)
            .setDirection("receiver")
            .setHost(Uri.parse(task.request.url).host ?: "")
            .setPath(Uri.parse(task.request.url).path ?: "")
        SpanManager.release(task.taskId)
    }

    fun tracerEnd(
        task: Task,
        result: Result<HttpResponseBase>
    ) {
        val requestType = getRequestType(task)
        // Failures are reported whatever the request type, while successful responses are traced
        // only for IDL.
        if (result.isFailure) {
            reportError(result, task, requestType)
            return
        }
        val httpResponse = result.getOrNull()

        if (httpResponse is HttpResponse) {

            if (!isIdlProtocol(requestType)) {
                return
            }

            // When the server omits Trace-ID, the task id is used, the same key injectTraceHeaders
            // opened its tracer under.
            val traceId = httpResponse.headerOrDefault("Trace-ID", task.taskId)
            var spanId = httpResponse.header("Span-ID") ?: ""
            // A missing Span-ID gives an empty parent id, and a missing Next-Span-ID falls back to
            // the same constant used for the reset below.
            var nextSpanId = httpResponse.header("Next-Span-ID") ?: "2147483647.2147483647"

            // A response echoing the request's own span id starts over from the default span
            val request = task.request
            if (request is HttpRequest && spanId == request.headers["Span-ID"]) {
                spanId = ""
                nextSpanId = "2147483647.2147483647"
            }

            val tracer = SpanManager.getTracer(traceId)
            tracer.startSpan(spanId, nextSpanId)
                .setNodeName("QUASAFEN_$requestType")
                .setCost(NtpDelegate.currentTime)
                .setOperation("$requestType Response")
                .setStatusCode(httpResponse.statusCode)
                .setStatusMsg(httpResponse.message)
                .setDirection("receiver")
                .setHost(Uri.parse(task.request.url).host ?: "")
                .setPath(Uri.parse(task.request.url).path ?: "")
            SpanManager.release(tracer.tracerId)
        } else if (httpResponse is WebSocketResponse) {
            // Collection runs in the task's scope, so push spans keep being emitted after
            // requestToResponse returns, until the message flow ends or the scope is cancelled.
            task.scope.launch {
                httpResponse.messages.collect {
                    try {
                        // A non-String message or malformed JSON throws here; the catch below only
                        // logs it, and collection goes on with the next message.
                        val obj = JSONObject(it as String)
                        val data = obj.optJSONObject("data")
                        data?.apply {
                            // optString returns "" for absent keys, so messages without
                            // data.traceId produce no span.
                            val traceId = data.optString("traceId")
                            val spanId = data.optString("spanId")
                            var nextSpanId = data.optString("nextSpanId")

                            val payloadId = data.optString("payloadId")

                            if (traceId.isNotEmpty()) {
                                if (nextSpanId.isEmpty()) {
                                    nextSpanId = "2147483647.2147483647"
                                }
                                val tracer = SpanManager.getTracer(traceId)
                                // The server's spanId becomes the parent, and nextSpanId (or the
                                // fallback constant when it was empty) becomes the new span's id.
                                val span = tracer.startSpan(
                                    parentSpanId = spanId,
                                    spanId = nextSpanId
                                )
                                    .setNodeName("QUASAFEN_PUSH")
                                    .setCost(NtpDelegate.currentTime)
                                    .setOperation("ROME_PUSH receiver push message")
                                    .setStatusCode(200)
                                    .setStatusMsg("OK")
                                    .setDirection("send")
                                // payloadId is tagged even when absent, in which case it is "".
                                span.tag("payloadId", payloadId)
                                SpanManager.release(tracer.tracerId)
                            }
                        }
                    } catch (e: Exception) {
                        QuasaFenLogger.logWarn("TracerChain", "Exception:$e")
                    }
                }
            }
        }
    }

    fun injectTraceHeaders(
        task: Task,
        interceptorRequest: ChainContext
    ): ChainContext {
        // Only HttpRequest contexts are traced; other context types and non-IDL HTTP requests pass
        // through unchanged.
        if (interceptorRequest is HttpRequest) {
            val requestType = getRequestType(task)
            if (!isIdlProtocol(requestType)) {
                return interceptorRequest
            }

            // Keyed by task id, the same key reportError uses and tracerEnd falls back to when the
            // response has no Trace-ID.
            val tracer = SpanManager.getTracer(task.taskId)
            val span = tracer.startDefaultSpan()
                .setNodeName("QUASAFEN_$requestType")
                .setCost(NtpDelegate.currentTime)
                .setOperation("$requestType send request")
                .setDirection("send")
                .setHost(Uri.parse(task.request.url).host ?: "")
                .setPath(Uri.parse(task.request.url).path ?: "")
            // Headers go onto a builder from the incoming context, and the rebuilt context is what
            // requestToResponse hands to the interceptor.
            val builder = interceptorRequest.toBuilder()

            builder.addHeader("Trace-ID", tracer.tracerId)
            builder.addHeader("Span-ID", span.spanId)
            builder.addHeader("Next-Span-ID", span.nextSpanId())
            return builder.build()
        }
        return interceptorRequest
    }
}
