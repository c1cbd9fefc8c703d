/*
 * Runs a diagnosis for every host in parallel as coroutines, bounding each run by a timeout given
 * in seconds and turning failures and timeouts into result values through subclass hooks.
 * diagnoseAll starts one deferred per host via launchWithTimeoutAndCatch and awaits them all in
 * host order. The SupervisorJob context keeps one failing child from cancelling its siblings.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis.task

import quasafen.report.QuasaFenLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

internal abstract class AbsDiagnosisTask(vararg val hostList: String) : CoroutineScope {
    private val tag = "Diagnosis.AbsDiagnosisTask"

    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job

    abstract suspend fun execForHost(host: String): Any

    abstract fun onTimeout(host: String): Any

    abstract fun onError(host: String, message: String): Any

    /**
     * Runs [execForHost] for [host]; a failure yields [onError], and exceeding
     * [timeout] seconds cancels the run and yields [onTimeout].
     */
    fun launchWithTimeoutAndCatch(host: String) = async {
        val job = async {
            try {
                execForHost(host)
            } catch (throwable: Throwable) {
                QuasaFenLogger.logWarn(tag, throwable.stackTraceToString())
                onError(host, throwable.message ?: "")
            }
        }

        // Timeout is in seconds, so 50 becomes 50000 ms; a null result here can only mean the
        // timeout hit, since execForHost returns a non-null value.
        withTimeoutOrNull(timeout * 1000) {
            job.await()
        } ?: run {
            // Cancel the inner run so execForHost stops working after its result has been replaced
            // by onTimeout.
            if (job.isActive) {
                job.cancel()
            }
            onTimeout(host)
        }
    }

    abstract val timeout: Long

    suspend fun diagnoseAll() = hostList.map { host ->
        launchWithTimeoutAndCatch(host)
    }.awaitAll()

    suspend fun diagnose() = diagnoseAll()
}
