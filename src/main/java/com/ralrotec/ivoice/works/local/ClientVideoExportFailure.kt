/*
 * Wraps an export error with its engine name, the engine it fell back from, and the earlier error,
 * taking its message from the cause.
 */
package com.ralrotec.ivoice.works.local

class ClientVideoExportFailure(
    val engine: String,
    val fallbackFrom: String? = null,
    val previousError: Throwable? = null,
    cause: Throwable
) : Exception(cause.message, cause)
