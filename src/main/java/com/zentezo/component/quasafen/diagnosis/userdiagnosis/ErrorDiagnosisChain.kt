/*
 * Counts failed and slow successful requests in counters shared by every chain instance. Once a
 * count reaches the policy's error count threshold and the diagnosis interval has passed since the
 * last accepted diagnosis, it asks UserDiagnosisManager for a diagnosis. The request always runs
 * first, and the policy is read only afterwards.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis

import android.os.SystemClock
import com.zentezo.component.quasafen.diagnosis.DiagnosisPolicy
import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import com.zentezo.component.quasafen.transport.interfaces.chain.Interceptor
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

/** The id a diagnosis started by a failing request carries. */
private val Task.id get() = taskId

/**
 * Error diagnosis chain
 *
 * @constructor Create empty Error diagnosis chain
 */
class ErrorDiagnosisChain : Chain() {

    /**
     * These counters are shared across all chain instances. lastReportTime starts at 0, so the
     * first interval check measures the time since boot.
     */
    companion object {
        /**
         * Failure count
         */
        var failureCount = 0

        /**
         * Success count
         */
        var successCount = 0

        /**
         * Last report time
         */
        var lastReportTime = 0L
    }

    // region requestToResponse
    /**
     * Request to response
     *
     * @param task Task
     * @param interceptor Interceptor
     * @return Result<Any?>
     */
    override suspend fun requestToResponse(task: Task, interceptor: Interceptor): Result<HttpResponseBase> {
        BlockTracer2.enter(20420)
        // elapsedRealtime is monotonic, so the measured latency covers the whole downstream chain
        // and ignores wall clock changes.
        val startTime = SystemClock.elapsedRealtime()
        val result = super.requestToResponse(task, interceptor)

        // Continuous fault diagnosis
        val policy = DiagnosisPolicy
        if (!policy.isDiagnosisWhenErrEnabled) {
            BlockTracer2.exit(20420)
            return result
        }
        val threshold = policy.errorCountThreshold
        val actualLatency = policy.timeIntervalThreshold
        if (result.isFailure) {
            // Counting and the reset share one lock, so only one failing call claims the trigger.
            // While the interval has not passed, the count stays at or above the threshold, so the
            // first failure after the interval triggers.
            val shouldTrigger = synchronized(ErrorDiagnosisChain) {
                failureCount++
                if (failureCount >= threshold &&
                    SystemClock.elapsedRealtime() - lastReportTime > policy.diagnosisInterval
                ) {
                    failureCount = 0
                    true
                } else {
                    false
                }
            }
            if (shouldTrigger) {
                // lastReportTime moves only when the manager accepts the request, so after a
                // refusal the next qualifying failure tries again.
                if (UserDiagnosisManager.triggerDiagnosis(0, task.id)) {
                    synchronized(ErrorDiagnosisChain) {
                        lastReportTime = SystemClock.elapsedRealtime()
                    }
                }
            }
        } else if (result.isSuccess) {
            val currentTime = SystemClock.elapsedRealtime()
            val latency = currentTime - startTime
            // Successes faster than timeIntervalThreshold are not counted; with 3000, a 2500 ms
            // response is ignored and a 3200 ms one counts.
            if (latency < actualLatency) {
                BlockTracer2.exit(20420)
                return result
            }

            successCount++
            if (successCount >= threshold &&
                SystemClock.elapsedRealtime() - lastReportTime > policy.diagnosisInterval
            ) {
                if (UserDiagnosisManager.triggerDiagnosis(0, task.id)) {
                    lastReportTime = SystemClock.elapsedRealtime()
                }
                // Unlike in the failure branch, the count resets here even when the manager
                // refuses.
                successCount = 0
            }
        }
        BlockTracer2.exit(20420)
        return result
    }
    // endregion
}
