/*
 * Resumes a cancellable continuation only while it is active, and logs a warning instead of
 * throwing if resume fails with IllegalStateException.
 */
package app.util2

import quasafen.report.QuasaFenLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (isActive) {
        try {
            resume(value)
        } catch (e: IllegalStateException) {
            QuasaFenLogger.logWarnWithCause("safeResume", "failed to resume, maybe already resumed", e)
        }
    }
}
