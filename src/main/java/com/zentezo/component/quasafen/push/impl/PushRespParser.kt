/*
 * Turns a raw push-service reply into a Result and hands it to a suspended caller. parseResponse,
 * onCallbackError and reject all end in finish, which resumes the shared continuation only while
 * it is active and then cancels the timeout job. Each failure path first reports a net error
 * tagged with the context's operation and url. It uses code -5 for unparsable JSON, -6 for a
 * non-zero status and -7 for a callback error.
 */
package com.zentezo.component.quasafen.push.impl

import com.google.gson.reflect.TypeToken
import com.zentezo.component.quasafen.push.impl.bean.PushServiceResponse
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.util2.gson
import quasafen.report.QuasaFenLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import push.PushEventReporter
import kotlin.coroutines.resume

/**
 * One instance serves one pending request. Whichever of a reply, an error or a rejection reaches
 * finish first settles the continuation, and later calls find it inactive and skip the resume.
 */
class PushRespParser(
    @JvmField val continuation: CancellableContinuation<Result<PushServiceResponse<Any?>>>,
    @JvmField val timeoutJob: Job,
    @JvmField val context: PushRespContext
) {
    fun parseResponse(resp: String?) {
        BlockTracer2.enter(22210)
        val result = runCatching {
            // The anonymous TypeToken subclass keeps the generic type PushServiceResponse<Any?> at
            // runtime so Gson can build the wrapper.
            val type = object : TypeToken<PushServiceResponse<Any?>>() {}.type
            // requireNotNull turns a null parse result into an IllegalArgumentException caught by
            // runCatching, so the success branch never sees a null response.
            requireNotNull(gson.fromJson<PushServiceResponse<Any?>>(resp, type))
        }

        if (result.isFailure) {
            PushEventReporter.reportNetError(
                appId = context.appId,
                hostApp = context.hostApp,
                location = "PushRespParser.callback",
                errorCode = "-5",
                errorMessage = "JSON parse failed for ${context.operation}",
                retryCount = 1,
                eventName = context.operation,
                url = context.url
            )
            // The parse exception itself becomes the caller's failure.
            finish(result)
        } else {
            val response = result.getOrNull()
            // Only status 0 counts as success. Any other status, for example 3 with msg "busy", is
            // reported and turned into ServiceError(code = 3, message = "busy").
            if (response?.status == 0) {
                finish(result)
            } else {
                PushEventReporter.reportNetError(
                    appId = context.appId,
                    hostApp = context.hostApp,
                    location = "PushRespParser.callback",
                    errorCode = "-6",
                    errorMessage = "Service error for ${context.operation}: status=${response?.status}, msg=${response?.msg}",
                    retryCount = 1,
                    eventName = context.operation,
                    url = context.url
                )
                // The -1 and "unknown" defaults apply only when the response or its fields are
                // null.
                finish(
                    Result.failure(
                        PushException.ServiceError(
                            code = response?.status ?: -1,
                            message = response?.msg ?: "unknown"
                        )
                    )
                )
            }
        }
        BlockTracer2.exit(22210)
    }

    fun onCallbackError(error: Throwable) {
        BlockTracer2.enter(22211)
        PushEventReporter.reportNetError(
            appId = context.appId,
            hostApp = context.hostApp,
            location = "PushRespParser.callback",
            errorCode = "-7",
            errorMessage = "Callback error for ${context.operation}: ${error.message}",
            retryCount = 1,
            eventName = context.operation,
            url = context.url
        )
        // The throwable is forwarded unchanged after the report is sent.
        finish(Result.failure(error))
        BlockTracer2.exit(22211)
    }

    // Resumes the waiting coroutine with the result, then cancels the timeout job.
    fun finish(result: Result<PushServiceResponse<Any?>>) {
        BlockTracer2.enter(22212)
        // If the continuation was already resumed or cancelled, for instance by the timeout,
        // nothing is resumed and the timeout job is left alone.
        if (continuation.isActive) {
            try {
                continuation.resume(result)
            } catch (e: Exception) {
                // A failing resume is logged rather than rethrown, so the timeout job is still
                // cancelled and the tracer exit still runs.
                QuasaFenLogger.logErrorWithCause(
                    "PushRespParser",
                    "failed to resume, maybe already resumed",
                    e
                )
            }
            timeoutJob.cancel()
        }
        BlockTracer2.exit(22212)
    }

    /**
     * Fails the waiting caller with [error], as when the connection closes before the reply.
     */
    fun reject(error: Throwable) = finish(Result.failure(error))
}

/**
 * The net-error report under the names this parser passes: location is the error domain, the
 * retry count the stage and the event name the operation.
 */
private fun PushEventReporter.reportNetError(
    appId: String?, hostApp: String?, location: String, errorCode: String, errorMessage: String?,
    retryCount: Int, eventName: String?, url: String?,
) = reportNetError(appId, hostApp, location, errorCode, errorMessage, retryCount, eventName, url)
