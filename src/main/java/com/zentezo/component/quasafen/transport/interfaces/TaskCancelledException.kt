package com.zentezo.component.quasafen.transport.interfaces

/**
 * A TransportException, so QuasaFenException handlers also catch cancellation.
 */
class TaskCancelledException(
    message: String = "request cancelled",
    cause: Throwable? = null
) : TransportException(message, cause)
