package com.ralrotec.ivoice.works.local

import java.util.concurrent.CancellationException

fun Throwable.toExportFailure(
    engine: String,
    fallbackFrom: String? = null,
    previousError: Throwable? = null
): Throwable {
    // Cancellation is returned unwrapped so coroutines still treat it as cancellation.
    if (this is CancellationException) return this
    // An already-wrapped failure keeps its first engine and fallback details.
    return this as? ClientVideoExportFailure
        ?: ClientVideoExportFailure(
            engine = engine,
            fallbackFrom = fallbackFrom,
            previousError = previousError,
            cause = this
        )
}

/** The same wrapping for callers that pass the failure as the first argument. */
fun toExportFailure(throwable: Throwable, engine: String): Throwable = throwable.toExportFailure(engine)
